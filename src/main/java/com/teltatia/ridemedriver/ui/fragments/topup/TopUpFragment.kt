/*
 * Runs a wallet top-up through the Khalti checkout. The amount comes in through the navigation
 * arguments, and tapping the custom Khalti button opens checkout for that amount. On a successful
 * payment, the returned payment data goes to the shared view model's wallet top-up call, and its
 * result is shown as a toast. onCreateView must bind topUpButton before onViewCreated attaches the
 * click handler, and amount is set only when arguments are present.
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
import com.khalti.widget.KhaltiButton
import java.util.HashMap
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class TopUpFragment : ScopedFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Built on first access from the injected factory and scoped to this fragment.
     */
    val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory).get(SharedViewModel::class.java)
    }

    private lateinit var amount: String
    private lateinit var topUpButton: KhaltiButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_top_up, container, false)
        val customLayout: View =
            LayoutInflater.from(context).inflate(R.layout.custom_khalti_button, container, false)

        // The separately inflated custom layout is handed to the button so it replaces the default
        // look.
        topUpButton = view.findViewById<View>(R.id.iv_khalti) as KhaltiButton
        topUpButton.setCustomView(customLayout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Kept as text and turned back into a Long on each click.
            amount = TopUpFragmentArgs.fromBundle(it).amount.toString()
        }

        initTopUp()
    }

    private fun initTopUp() {

        topUpButton.setOnClickListener {
            val publicKey = resources.getString(R.string.khalti_public_key)
            // Rupees to paisa, for example 150 becomes 15000.
            val amount = amount.toLong() * 100
            val productId = "8848"
            val productName = "Taxi Hub"
            val productURL = "https://www.taxihub.example/"

            val listener = object : OnCheckOutListener {
                override fun onSuccess(data: HashMap<String, Any>) {
                    // The payment token is left out of the log
                    AppUtils.showLog("Payment confirmed", "" + data.filterKeys { it != "token" }.toString())

                    // The full checkout payload, token included, is passed on for the wallet
                    // request.
                    initRemoteWalletTopUp(data)
                }

                override fun onError(action: String, message: String) {
                    // The non-null assertion throws if the fragment is detached when checkout
                    // reports an error.
                    Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
                    AppUtils.showLog(action, message)
                }
            }

            val config = Config(
                publicKey,
                productId,
                productName,
                productURL,
                amount, //in paisa
                listener
            )

            topUpButton.setCheckOutConfig(config)
            // The same config goes to the button and to a checkout dialog that opens right away.
            val khalti = KhaltiCheckOut(context, config)
            khalti.show()
        }

    }

    fun initRemoteWalletTopUp(data: HashMap<String, Any>) {
        // Runs in the coroutine scope ScopedFragment provides.
        launch {
            // A missing key turns into the text "null", since toString is called on a nullable
            // value.
            val result = viewModel.walletTopUpAsync(
                data["amount"].toString(), data["token"].toString()
            )
            // Observed with this fragment as the lifecycle owner, and Result types other than
            // Success and Error are ignored.
            result.await().observe(this@TopUpFragment, Observer { myResult ->
               if(myResult is Result.Success){
                   Toast.makeText(context!!, myResult.data.message,Toast.LENGTH_SHORT).show()
               }else if(myResult is Result.Error){
                   Toast.makeText(context!!, myResult.exception.localizedMessage,Toast.LENGTH_SHORT).show()
               }
            })
        }
    }

}
