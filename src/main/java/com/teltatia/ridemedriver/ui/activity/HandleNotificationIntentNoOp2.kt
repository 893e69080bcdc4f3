/*
 * Singleton no-argument function object whose invoke does nothing at all.
 */
package com.teltatia.ridemedriver.ui.activity

internal object HandleNotificationIntentNoOp2 : () -> Unit {
    override fun invoke() {}
}
