package com.teltatia.ridemedriver.data

import com.teltatia.ridemedriver.app
import com.teltatia.ridemedriver.data.local.source.AppLocalDataSource
import com.teltatia.ridemedriver.enums.DriverAppStates
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** AppLocalDataSourceImpl: each stored trip status is restored as its state; nothing stored restores CancelBooking. */
@RunWith(RobolectricTestRunner::class)
class LocalTripStatusTest {
    @Test
    fun storedStatusRestores() {
        val local = app.kodein.direct.instance<AppLocalDataSource>()
        val stored = DriverAppStates.values().toList() - DriverAppStates.Offline - DriverAppStates.NoDocumentsAvilable
        for (state in stored) {
            local.storeCurrentTripStatus(state)
            assertEquals(state, local.getCurrentLocalTripStatus().timeout(5, TimeUnit.SECONDS).blockingFirst())
        }
        local.storeCurrentTripStatus(null)
        assertEquals(DriverAppStates.CancelBooking, local.getCurrentLocalTripStatus().timeout(5, TimeUnit.SECONDS).blockingFirst())
    }
}
