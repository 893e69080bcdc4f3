/*
 * Singleton no-argument function object that does nothing when invoked.
 */
package com.teltatia.ridemedriver.ui.activity

internal object HandleNotificationIntentNoOp1 : () -> Unit {
    override fun invoke() {}
}
