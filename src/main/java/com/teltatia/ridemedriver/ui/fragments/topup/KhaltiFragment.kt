/*
 * Reads a top-up amount from the navigation arguments, labels a Khalti button with it and opens
 * Khalti checkout when the button is tapped. On a successful checkout the returned payment data
 * goes to initRemoteWalletTopUp, which asks the view model to credit the wallet and shows the
 * outcome in a toast. onCreateView must find the button before onViewCreated sets amount and wires
 * the click handler, because both are lateinit.
 */
package com.teltatia.ridemedriver.ui.fragments.topup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.AppUtils
import com.khalti.checkOut.api.Config
import com.khalti.checkOut.api.OnCheckOutListener
import com.khalti.checkOut.helper.KhaltiCheckOut
import com.khalti.widget.ButtonStyle
import com.khalti.widget.KhaltiButton
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class KhaltiFragment : ScopedFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance()

    /**
     * Created on first use with the injected factory and scoped to this fragment, not to its
     * activity.
     */
    private val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory)
            .get(SharedViewModel::class.java)
    }

    private lateinit var amount: String
    private lateinit var topUpButton: KhaltiButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_khalti, container, false)
        topUpButton = view.findViewById<View>(R.id.btn_khalti) as KhaltiButton
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            val safeArgs = KhaltiFragmentArgs.fromBundle(it)
            // For an amount argument of 500, amount becomes "500", the button reads "Top up
            // Rs.500" and checkout is asked for 50000 paisa.
            amount = safeArgs.amount.toString()
        }
        topUpButton.setText("Top up Rs.$amount")
        topUpButton.buttonStyle = ButtonStyle.BASIC

        initTopUp()

    }

    private fun initTopUp() {
        // The Config and the checkout dialog are built again on every tap.
        topUpButton.setOnClickListener {

            // Khalti expects the amount in paisa
            val config = Config(
                resources.getString(R.string.khalti_public_key),
                "8848",
                "Sample Store",
                "https://www.shop.example/",
                amount.toLong() * 100,
                object : OnCheckOutListener {
                    override fun onSuccess(data: HashMap<String, Any>) {
                        AppUtils.showLog("Payment confirmed", data.toString())

                        // The wallet credit is requested only after Khalti reports success, using
                        // the amount and token from this map.
                        initRemoteWalletTopUp(data)
                    }

                    override fun onError(action: String, message: String) {

                        // A checkout error only shows Khalti's message and logs it, and no wallet
                        // call is made.
                        Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()

                        AppUtils.showLog(action, message)
                    }

                }
            )

            KhaltiCheckOut(context, config).show()
        }
    }

    internal fun initRemoteWalletTopUp(data: HashMap<String, Any>) {
        // Runs in the fragment's coroutine scope, and await suspends until the view model returns
        // its LiveData. That LiveData is observed with this fragment as lifecycle owner, so the
        // toasts stop once the fragment is destroyed. A key missing from data is passed on as the
        // text "null".
        launch {

            viewModel.walletTopUpAsync(
                data["amount"].toString(),
                data["token"].toString()
            ).await().observe(this@KhaltiFragment, Observer { result ->
                when (result) {
                    is Result.Success ->
                        Toast.makeText(context!!, result.data.message, Toast.LENGTH_SHORT)
                            .show()

                    is Result.Error ->
                        Toast.makeText(
                            context!!,
                            result.exception.localizedMessage,
                            Toast.LENGTH_SHORT
                        ).show()

                }
            })

        }
    }
}
