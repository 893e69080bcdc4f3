package com.teltatia.ridemedriver.internal.networkutils

import io.reactivex.Observable
import retrofit2.Response

/**
 * Checks the connection and turns server responses into Result values.
 */
interface NetworkUtils {

    fun isNetworkConnected(): Boolean

    suspend fun <T : Any> safeApiCall(call: suspend () -> Response<T>): Result<T>

    fun <T : Any> rxSafeApiCall(call: () -> Observable<Response<T>>): Observable<Result<T>>

    fun <T : Any> rxNoInternetHandler(call: () -> Observable<T>): Observable<T>
}
