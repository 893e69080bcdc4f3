/*
 * Captures SharedVMFactory as a Kodein type token for dependency lookups.
 */
package com.teltatia.ridemedriver.ui.activity

import com.teltatia.ridemedriver.ui.SharedVMFactory
import org.kodein.di.TypeReference

class SharedVMFactoryTypeRef : TypeReference<SharedVMFactory>()
