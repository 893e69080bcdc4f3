@file:JvmName("LifecycleBoundLocationManagerKt")

package com.teltatia.ridemedriver.utils

/**
 * Metres by the LocationRequest convention; nothing here applies it to the request.
 */
private const val SMALLEST_DISPLACEMENT = 35f
