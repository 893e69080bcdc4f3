/*
 * Holds a call's outcome: either its decoded data or an exception.
 */
package com.teltatia.ridemedriver.internal.networkutils

sealed class Result<out T: Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
