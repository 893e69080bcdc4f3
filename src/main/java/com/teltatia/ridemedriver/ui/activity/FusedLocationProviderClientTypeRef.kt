/*
 * Captures FusedLocationProviderClient as a Kodein type token for dependency lookups.
 */
package com.teltatia.ridemedriver.ui.activity

import com.google.android.gms.location.FusedLocationProviderClient
import org.kodein.di.TypeReference

class FusedLocationProviderClientTypeRef : TypeReference<FusedLocationProviderClient>()
