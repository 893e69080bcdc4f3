package com.teltatia.ridemedriver.trip

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.logIn
import com.teltatia.ridemedriver.prefs
import com.teltatia.ridemedriver.repository
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.waitUntil
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** SharedViewModel's trip states: what is stored, what a restart restores, what a cleared trip leaves. */
@RunWith(RobolectricTestRunner::class)
class SharedViewModelTest {
    private fun viewModel() = app.kodein.direct.instance<SharedVMFactory>().create(SharedViewModel::class.java)

    private val info = CustomerRequestInfo(101, "Sita Sharma", "9811111111", "Thamel", "Patan", 7,
        27.715, 85.312, 27.673, 85.325, 4.8, 194.0, "sita.jpg")

    private fun restoredState(): DriverAppStates {
        val viewModel = viewModel()
        viewModel.checkDriverTripStatus()
        waitUntil("a restored state") { viewModel.driverAppState.value != null }
        return viewModel.driverAppState.value!!
    }

    /** updateAppState stores every state as the trip status except Offline and NoDocumentsAvilable. */
    @Test
    fun offlineAndMissingDocumentsAreNotStoredAsTheTripState() {
        val viewModel = viewModel()
        viewModel.updateAppState(DriverAppStates.PickUp)
        viewModel.updateAppState(DriverAppStates.Offline)
        viewModel.updateAppState(DriverAppStates.NoDocumentsAvilable)
        waitUntil("the last state") { viewModel.driverAppState.value == DriverAppStates.NoDocumentsAvilable }
        assertEquals("PickUp", prefs.curentTripStatus)
    }

    /** A restart restores the stored request and state; with no status, or no request (as clearLocalTripData leaves it), CancelBooking. */
    @Test
    fun checkDriverTripStatusRestoresTheStoredTripElseCancels() {
        viewModel().apply { updateCustomerRequestInfo(info); updateAppState(DriverAppStates.ArriveAtPickUp) }
        val restored = viewModel()
        restored.checkDriverTripStatus()
        waitUntil("the stored trip") { restored.driverAppState.value == DriverAppStates.ArriveAtPickUp }
        assertEquals(info, restored.customerRequestInfo.value)
        prefs.curentTripStatus = null
        assertEquals(DriverAppStates.CancelBooking, restoredState())
        restored.clearLocalTripData()
        assertNull(prefs.customerRequestInfo)
        assertEquals("CancelBooking", prefs.curentTripStatus)
        prefs.curentTripStatus = "PickUp"
        assertEquals(DriverAppStates.CancelBooking, restoredState())
    }

    /** A failed cancel request hides the progress bar as it reports the error. */
    @Test
    fun failedCancelHidesTheProgressBar() {
        logIn()
        val viewModel = viewModel()
        viewModel.cancelBooking("999", "Customer not found")
        waitUntil("the error") { viewModel.errorMessage.value != null }
        assertEquals(false, viewModel.showProgressBar.value)
    }

    /** An end-trip HTTP error whose body is not JSON (a gateway's page) shows the generic error. */
    @Test
    fun endTripErrorWithoutJsonBodyShowsAMessage() {
        val page = ResponseBody.create(MediaType.parse("text/html"), "<html>502 Bad Gateway</html>")
        val failure = Observable.error<InfoResponse>(HttpException(Response.error<InfoResponse>(502, page)))
        val failing = object : AppRepository by repository {
            override fun endTrip(requestId: Int, otpCode: Int) = failure
        }
        val viewModel = SharedViewModel(failing, prefs)
        viewModel.endTripAsync(7, 1234)
        waitUntil("the error", 3_000) { viewModel.errorMessage.value != null }
        assertEquals(Constants.SOMETHING_WENT_WRONG, viewModel.errorMessage.value)
    }
}
