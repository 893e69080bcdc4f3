/*
 * Shows a terms and conditions web page in a WebView under a toolbar. Other code opens it through
 * the companion's static startActivity. On creation the toolbar becomes the action bar, and its up
 * arrow closes the screen. The page at a constant URL is then loaded. Links stay inside the same
 * WebView, and a progress bar is hidden whenever a page finishes.
 */
package com.teltatia.ridemedriver.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.initVisibility

class TermsAndConditionsActivity : ScopedActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, TermsAndConditionsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_conditions)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setTitle(R.string.terms_and_conditions)

        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            finish()
        }

        findViewById<WebView>(R.id.wb_terms_conditions)!!.apply {
            webViewClient = object : WebViewClient() {

                // Loading the URL in this view and returning true keeps link navigation inside the
                // WebView, so no other app is chosen to open it.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url!!)
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // This runs after every page finish, including pages reached through links,
                    // and the ?. skips the call when no progress bar exists in the layout.
                    this@TermsAndConditionsActivity.findViewById<ProgressBar>(R.id.progress_bar)?.initVisibility(View.GONE)
                }
            }
            loadUrl(Constants.CIRTIFICATE_URL)
        }
    }
}
