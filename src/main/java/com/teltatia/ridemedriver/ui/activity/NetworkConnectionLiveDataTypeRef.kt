/*
 * Captures NetworkConnectionLiveData as a Kodein type token for dependency lookups.
 */
package com.teltatia.ridemedriver.ui.activity

import com.teltatia.ridemedriver.internal.networkutils.NetworkConnectionLiveData
import org.kodein.di.TypeReference

class NetworkConnectionLiveDataTypeRef : TypeReference<NetworkConnectionLiveData>()
