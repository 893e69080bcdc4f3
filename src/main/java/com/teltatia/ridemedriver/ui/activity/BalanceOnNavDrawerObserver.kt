/*
 * Observes wallet results and writes a balance label into a navigation drawer TextView. The base
 * text and the balance sit in shared Ref.ObjectRef boxes, so each change reads and writes through
 * them rather than through copies taken at construction.
 */
package com.teltatia.ridemedriver.ui.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import com.teltatia.ridemedriver.data.remote.response.WalletResponse
import com.teltatia.ridemedriver.internal.networkutils.Result
import com.teltatia.ridemedriver.utils.AppUtils
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

internal class BalanceOnNavDrawerObserver(
    private val navBar: TextView,
    private val baseTextToShowBalance: Ref.ObjectRef<String>,
    private val balance: Ref.ObjectRef<String>
) : Observer<Result<WalletResponse>> {
    override fun onChanged(result: Result<WalletResponse>) {
        when (result) {
            is Result.Success -> {
                AppUtils.showLog(
                    MapsActivity.TAG, "Response.Success  -> Balance = " +
                            result.data.results?.balance
                )
                try {
                    // A null results object leaves the earlier balance unchanged. roundToInt
                    // rounds ties upward, so 12.5 becomes "13" and 12.4 becomes "12".
                    result.data.results?.let {
                        balance.element = it.balance.roundToInt().toString()
                    }
                } catch (e: java.lang.Exception) {
                    e.toString()
                }
            }
            is Result.Error -> {
                AppUtils.showLog(MapsActivity.TAG, "Response.Error  -> " + result.exception)
            }
        }
        // This runs after both success and error. After an error, the label shows the base text
        // followed by the last stored balance.
        navBar.text = "${baseTextToShowBalance.element}${balance.element}"
    }

}
