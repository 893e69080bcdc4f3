/*
 * Shows the web page whose URL is passed in the Constants.WEB_VIEW_DATA extra. The WebViewClient
 * keeps links inside the same WebView.
 */
package com.teltatia.ridemedriver.ui.activity.viewwebpage

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.utils.Constants

class WebViewActivity : ScopedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        findViewById<WebView>(R.id.web_view)!!.apply {
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(Constants.WEB_VIEW_DATA)!!)
        }
    }
}
