/*
 * Fragment form of the redeem screen that inflates the same layout as RedeemActivity. Its Kodein
 * injection and lazily built view model follow the same pattern. onViewCreated sets up no
 * listeners or observers, so neither prefs nor the view model is read here.
 */
package com.teltatia.ridemedriver.ui.activity.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedFragment
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class RedeemFragment : ScopedFragment(), KodeinAware {


    override val kodein: Kodein by closestKodein()
    private val redeemVMFactory: RedeemVMFactory by instance()
    private val prefs: Prefs by instance()

    private val viewModel: RedeemViewModel by lazy {
        ViewModelProviders.of(this, redeemVMFactory).get(RedeemViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_redeem, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
