package com.teltatia.ridemedriver.data

import com.teltatia.ridemedriver.Backend
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.repository
import com.teltatia.ridemedriver.ui.activity.TermsAndConditionsActivity
import com.teltatia.ridemedriver.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Prefs: the forms login stores (bearer token, profile image URL) and the defaults the trip and online state read (in Nepali too). */
@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    @Test
    fun loginStoresBearerTokenAndSinglePrefixedImage() {
        val driver = logIn()
        assertEquals("Bearer " + synchronized(Backend.server) { driver.token }, prefs.accessToken)
        assertEquals(Constants.DRIVER_PROFILE_URL + "ram.jpg", prefs.driverData!!.profileImage)
        prefs.driverData = prefs.driverData
        assertEquals(Constants.DRIVER_PROFILE_URL + "ram.jpg", prefs.driverData!!.profileImage)
    }

    @Test
    fun defaultsAndClearedCustomerRequest() {
        assertNull(prefs.curentTripStatus)
        prefs.selectedLanguage = "NEPALI"
        val nepali = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get()
        assertEquals(nepali.getString(R.string.online), prefs.onlineStatus)
        repository.setCustomerRequestInfo(CustomerRequestInfo(101, "Gita", "98", "A", "B", 7, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, ""))
        assertEquals("Gita", prefs.customerRequestInfo!!.name)
        repository.setCustomerRequestInfo(null)
        assertNull(prefs.customerRequestInfo)
    }
}
