/*
 * Asks the view model to fetch the driver's balance, then observes the result and shows the base
 * text followed by the balance in the nav drawer text view.
 */
package com.teltatia.ridemedriver.ui.activity

import android.widget.TextView

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

private suspend fun MapsActivity.setBalanceOnNavDrawer(balance: Ref.ObjectRef<String?>, navBar: TextView, baseTextToShowBalance: Ref.ObjectRef<String?>) {
    viewModel.fetchBalanceFromServer()
    viewModel.fetchedBalanceFromServer.observe(this@setBalanceOnNavDrawer,
        Observer {
            // A null balance leaves the element null, and the string template then prints it as
            // the word "null".
            balance.element = it?.toString()
            navBar.text = "${baseTextToShowBalance.element}${balance.element}"
        })
}
