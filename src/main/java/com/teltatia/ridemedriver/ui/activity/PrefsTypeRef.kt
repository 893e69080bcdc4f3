/*
 * Captures Prefs as a Kodein type token for dependency lookups.
 */
package com.teltatia.ridemedriver.ui.activity

import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import org.kodein.di.TypeReference

class PrefsTypeRef : TypeReference<Prefs>()
