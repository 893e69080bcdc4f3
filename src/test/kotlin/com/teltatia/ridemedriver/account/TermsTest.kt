/*
 * Checks both ways of reaching the terms. TermsAndConditionsActivity must set its action bar title
 * and load Constants.CIRTIFICATE_URL into its WebView. The sign-up screen's terms link must start
 * WebViewActivity, which loads the same URL. The shadow WebView's lastLoadedUrl records the URL
 * without any network access.
 */
package com.teltatia.ridemedriver.account

import android.view.View
import android.webkit.WebView
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.nextActivity
import com.teltatia.ridemedriver.ui.activity.TermsAndConditionsActivity
import com.teltatia.ridemedriver.ui.activity.signup.SignUpActivity
import com.teltatia.ridemedriver.ui.activity.viewwebpage.WebViewActivity
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The terms page and the sign-up terms link load the backend's terms URL. */
@RunWith(RobolectricTestRunner::class)
class TermsTest {
    @Test
    fun termsPageAndSignUpLinkLoadTheTerms() {
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get()
        assertEquals(terms.getString(R.string.terms_and_conditions), terms.supportActionBar!!.title)
        // The shadow WebView records the last URL it was asked to load.
        assertEquals(Constants.CIRTIFICATE_URL, shadowOf(terms.findViewById<WebView>(R.id.wb_terms_conditions)!!).lastLoadedUrl)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // The step-1 view is added after setup returns, so the test waits for it before clicking
        // the link.
        waitUntil("step 1") { signUp.findViewById<View>(R.id.tv_step1_agree_to_terms_and_conditions) != null }
        signUp.findViewById<View>(R.id.tv_step1_agree_to_terms_and_conditions)!!.performClick()
        // nextActivity builds the activity from the intent that the link click started.
        val web = signUp.nextActivity(WebViewActivity::class.java)
        assertEquals(Constants.CIRTIFICATE_URL, shadowOf(web.findViewById<WebView>(R.id.web_view)!!).lastLoadedUrl)
    }
}
