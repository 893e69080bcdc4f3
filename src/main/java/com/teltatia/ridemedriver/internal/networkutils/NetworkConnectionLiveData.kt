package com.teltatia.ridemedriver.internal.networkutils

import android.content.Context
import androidx.lifecycle.LiveData

/**
 * The connection state as LiveData; bound in the application and injected into MapsActivity,
 * which does not observe it.
 */
class NetworkConnectionLiveData(context: Context) : LiveData<Boolean>()
