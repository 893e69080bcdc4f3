/*
 * Asks the driver for a top-up amount. When the pay button is tapped with a non-empty entry, it
 * navigates onward and passes that amount as a Long argument; an empty entry only shows a toast.
 */
package com.teltatia.ridemedriver.ui.fragments.topup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.utils.getTextString
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class TopUpAmountFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_top_up_amount, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btn_pay)!!.setOnClickListener {
            // The field is read at tap time, so the latest typed value is used.
            val et_amount = requireView().findViewById<TextInputEditText>(R.id.et_topup_amount)!!
            val amount = et_amount.getTextString()
            if (amount.isNotEmpty()) {
                // Typing "250" sends 250L as the destination's amount argument.
                findNavController().navigate(TopUpAmountFragmentDirections.actionTopUpAmountFragmentToTopUpFragment2(amount.toLong()))
            } else {
                Toast.makeText(context, resources.getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
