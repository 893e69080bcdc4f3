/*
 * Shows the customer awaiting pickup and lets the driver message or call them, cancel the booking
 * or report arrival. Once the view exists it stops the reject-trip timer, sends every clickable
 * view to the one onClick handler and observes the shared view model's customer request. Each
 * emitted request is stored in customerRequestInfo, which the click branches read. Arrival awaits
 * a view-model request and, on success, moves the app to the ArriveAtPickUp state. Cancelling goes
 * through a dialog whose positive button sends the typed reason.
 */
package com.teltatia.ridemedriver.ui.fragments.pickup

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.services.rejectbooking.RejectTripService
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.CustumAlertDialog
import com.teltatia.ridemedriver.utils.checkPermissions
import com.teltatia.ridemedriver.utils.hasPhoneCallPermission
import com.teltatia.ridemedriver.utils.loadImageForm
import com.teltatia.ridemedriver.utils.showToast

import kotlinx.android.synthetic.main.pick_up_fragment.*
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class PickUpFragment : ScopedFragment(), KodeinAware, View.OnClickListener, CustumAlertDialog.AlertDialogButtonClicked {

    override val kodein: Kodein by closestKodein()

    /**
     * Assigned only by the observer, so a click that reads it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var customerRequestInfo: CustomerRequestInfo

    private val sharedVMFactory: SharedVMFactory by instance()

    /**
     * Scoped to the host activity through the injected factory, so fragments of that activity
     * share one instance. If the fragment is detached at first access, the value is null, and lazy
     * keeps that null.
     */
    private val viewModel: SharedViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(
                it,
                sharedVMFactory
            ).get(SharedViewModel::class.java)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pick_up_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reject-trip timer is stopped as soon as this screen has a view; activity!! means the
        // fragment must be attached here.
        RejectTripService.stopRejectTripTrimer(activity!!)
        initViews()
        observeCustomerData()
    }

    private fun initViews() {
        cv_call_phone.setOnClickListener(this)
        cv_cancel_booking_pick_up_fragment.setOnClickListener(this)
        mcv_message_pick_up_fragment.setOnClickListener(this)
        btn_notify_arrived.setOnClickListener(this)
    }

    private fun observeCustomerData() {
        // Tied to the view's lifecycle, so a re-created view has one observer.
        viewModel?.customerRequestInfo?.observe(viewLifecycleOwner, Observer {
            customerRequestInfo = it
            // The image address is Constants.CUSTOMER_PROFILE with customerImage appended, so a
            // prefix plus "a.png" loads prefix + "a.png".
            loadImageForm(iv_user, Constants.CUSTOMER_PROFILE + it.customerImage)

            tv_customer_name.text = it.name
            tv_location.text = it.pickUpLocation

        })


    }

    /**
     * The view is matched by reference against the synthetic view properties; a view that matches
     * no branch does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            mcv_message_pick_up_fragment -> {
                // A missing contact is reported here and in the call branch.
                if (customerRequestInfo.contact == null){
                    Toast.makeText(activity!!,getString(R.string.customer_phone_not_available),Toast.LENGTH_SHORT).show()
                }else{
                    sendSmsIntent(customerRequestInfo.contact)
                }
            }

            cv_call_phone -> {
                // The permission check throws a NullPointerException if the fragment is detached,
                // because the null from the safe call is forced with !!.
                if (customerRequestInfo.contact == null) {
                    Toast.makeText(activity!!, getString(R.string.customer_phone_not_available), Toast.LENGTH_SHORT).show()
                } else if (activity?.let { hasPhoneCallPermission(it) }!!) {
                    dialPhone(customerRequestInfo.contact)
                } else {
                    // Ask for the call permission, then dial once it is granted
                    activity?.let {
                        // 345 is the request code passed to checkPermissions along with the single
                        // CALL_PHONE permission; the trailing lambda is its callback.
                        checkPermissions(
                            it,
                            345, arrayListOf(Manifest.permission.CALL_PHONE)
                        ) {
                            dialPhone(customerRequestInfo.contact)
                        }
                    }
                }
            }
            cv_cancel_booking_pick_up_fragment -> {
                showCancelDialog()
            }

            btn_notify_arrived -> {
                // Runs in the coroutine scope that ScopedFragment provides, so the await does not
                // block the main thread.
                launch{
                    // Awaits the request, then watches the LiveData it returns until this
                    // fragment is destroyed, with the observer of an earlier tap removed first.
                    val data = viewModel?.notifyArrivedAtLocationAsync(customerRequestInfo.tripRequestId)?.await()

                    activity?.let {
                        data?.removeObservers(this@PickUpFragment)
                        data?.observe(this@PickUpFragment, Observer {result->
                            when(result){
                                is Result.Success -> {
                                    // Any exception from the state change is printed and
                                    // swallowed, leaving the screen as it was.
                                    try {

                                        viewModel?.updateAppState(DriverAppStates.ArriveAtPickUp)

                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                is Result.Error ->{
                                    activity?.let {
                                        // The error's localized message is shown as a toast, and
                                        // only while an activity is still attached.
                                        showToast(it,result.exception.localizedMessage)
                                    }
                                }
                            }
                        })
                    }

                }
            }
        }
    }

    private fun showCancelDialog() {

        // Registers this fragment as the listener, so both dialog buttons call back into the two
        // methods below.
        val cancelDialog = CustumAlertDialog.instance()
        cancelDialog.setOnDialogButtonClickListener(this)

        val msg = getString(R.string.sure_to_cancel)

        cancelDialog.setTitle(msg)
        // fragmentManager!! requires the fragment to be attached; the dialog is added under the
        // tag "dialog".
        cancelDialog.show(fragmentManager!!, "dialog")


    }

    /**
     * An empty reason shows a prompt and leaves the dialog open. Otherwise the trip request id,
     * turned into a string, and the typed reason go to cancelBooking, and then the dialog closes.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, editText: EditText) {
        editText.hint = "Reason"
        if (editText.text.toString() == null || editText.text.toString() == "") {
            Toast.makeText(activity!!, getString(R.string.give_reason), Toast.LENGTH_SHORT).show()
        } else {
            viewModel?.cancelBooking(
                customerRequestInfo.tripRequestId.toString(),
                editText.text.toString()
            )
            dialog.dismiss()
        }


    }

    override fun onNegativeButtonClicked(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun sendSmsIntent(phone: String?) {

        // The number becomes the scheme-specific part of an "sms" URI, and fromParts encodes it.
        val smsUri = Uri.fromParts("sms", phone, null)

        // ACTION_VIEW on an sms URI lets a messaging app open a conversation with that number.
        val sms = Intent(Intent.ACTION_VIEW, smsUri)
        startActivity(sms)
    }

    private fun dialPhone(phone: String?) {
        // Built as "tel: " plus the number, with a space before it.
        val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse("tel: $phone")
        )
        // ACTION_DIAL only opens the dialer with the number filled in; the driver still has to
        // place the call.
        startActivity(intent)
    }
}
