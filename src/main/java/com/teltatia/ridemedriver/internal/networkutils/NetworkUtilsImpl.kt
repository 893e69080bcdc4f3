/*
 * Turns Retrofit calls into Result values by first checking for an active network connection and
 * then sorting the HTTP status code into a success or an error with a localized message. The
 * suspending safeApiCall and the Observable-based rxSafeApiCall share the same connectivity check,
 * the preloaded error strings and the status lists from ServerResponseCodes. rxNoInternetHandler
 * adds only the connectivity gate and forwards the inner stream unchanged. Both Observable methods
 * build cold streams, so each subscription repeats the connectivity check and invokes the supplied
 * call again.
 */
package com.teltatia.ridemedriver.internal.networkutils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.internal.schedulers.Schedulers
import com.teltatia.ridemedriver.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.net.SocketTimeoutException
import retrofit2.Response

class NetworkUtilsImpl(
    context: Context, private val schedulers: Schedulers
) : NetworkUtils {

    /**
     * The error strings below are read from this context once, at construction, so a later locale
     * change is not reflected in them.
     */
    private val appContext: Context = context.applicationContext
    private val errorServer = appContext.getString(R.string.error_server)
    private val errorInvalidCredentials = appContext.getString(R.string.error_invalid_credentials)
    private val errorWrong = appContext.getString(R.string.error_went_wrong)
    private val errorNoInternet = appContext.getString(R.string.error_no_internet)
    private val TAG: String by lazy { NetworkUtilsImpl::class.java.simpleName }


    override fun isNetworkConnected(): Boolean {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The method returns true only when the system reports an active network that is
        // connected; a null active network, as when nothing is available, yields false.
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    override suspend fun <T : Any> safeApiCall(call: suspend () -> Response<T>): Result<T> {
        // When offline, the call is never invoked and the no-internet message is returned at once.
        if (!isNetworkConnected()) {
            return Result.Error(ServerException(errorNoInternet))
        }
        try {
            val response = call.invoke()
            // Codes are tested against exact lists, not spans: 200 gives Success and 500 gives the
            // server message, while 204 or 301 match no list and fall through to the generic
            // message below.
            when (response.code()) {
                in ServerResponseCodes.SUCCESS.serverCodeRange() -> {
                    return Result.Success(response.body()!!)
                }
                in ServerResponseCodes.REDIRECTION.serverCodeRange() -> {
                    return Result.Error(
                        ServerException(
                            errorWrong
                        )
                    )
                }
                in ServerResponseCodes.CLIENT_ERROR.serverCodeRange() -> {
                    // Every listed 4xx code, including 404 or 422, is reported with the
                    // invalid-credentials message.
                    return Result.Error(
                        ServerException(
                            errorInvalidCredentials
                        )
                    )
                }
                in ServerResponseCodes.SERVER_ERROR.serverCodeRange() -> {
                    return Result.Error(ServerException(errorServer))
                }
            }
            return Result.Error(ServerException(errorWrong))
        } catch (throwable: SocketTimeoutException) {
            // A timeout is only logged, after which the method falls through to the generic error
            // below; any other exception is not caught here and propagates to the caller.
            AppUtils.showErrorLog(TAG, throwable.toString())
        }
        return Result.Error(ServerException(errorWrong))
    }

    /**
     * Each response from the source is mapped to a Result and emitted. Source errors, mapping
     * failures and completion are forwarded, and disposing the result disposes the source. When
     * offline, like safeApiCall, it emits an Error with the no-internet message without invoking
     * the call, then completes.
     */
    override fun <T : Any> rxSafeApiCall(call: () -> Observable<Response<T>>): Observable<Result<T>> {
        return Observable.create { emitter ->
            try {
                when (isNetworkConnected()) {
                    true -> {
                        emitter.setDisposable(call.invoke()
                            .subscribeBy(
                                onNext = {
                                    try {
                                        // The status classification matches safeApiCall, except
                                        // that client and server errors carry a plain Exception
                                        // rather than ServerException, which matters to callers
                                        // that check the exception type.
                                        when (it.code()) {
                                            in ServerResponseCodes.SUCCESS.serverCodeRange() ->
                                                emitter.onNext(
                                                    Result.Success(
                                                        it.body()!!
                                                    )
                                                )
                                            in ServerResponseCodes.REDIRECTION.serverCodeRange() ->
                                                emitter.onNext(Result.Error(ServerException(errorWrong)))
                                            in ServerResponseCodes.CLIENT_ERROR.serverCodeRange() ->
                                                emitter.onNext(
                                                    Result.Error(
                                                        Exception(
                                                            errorInvalidCredentials
                                                        )
                                                    )
                                                )
                                            in ServerResponseCodes.SERVER_ERROR.serverCodeRange() ->
                                                emitter.onNext(
                                                    Result.Error(
                                                        Exception(
                                                            errorServer
                                                        )
                                                    )
                                                )
                                            else -> emitter.onNext(
                                                Result.Error(
                                                    ServerException(errorWrong)
                                                )
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // An exception while mapping a response ends the whole
                                        // stream through onError rather than being emitted as a
                                        // Result.Error.
                                        AppUtils.showErrorLog(TAG, e.toString())
                                        emitter.onError(e)
                                    }
                                },
                                onError = {
                                    emitter.onError(it)
                                },
                                onComplete = {
                                    emitter.onComplete()
                                }
                            ))
                    }
                    false -> {
                        emitter.onNext(Result.Error(ServerException(errorNoInternet)))
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                // This is reached when the connectivity check or building the source Observable
                // throws before any inner subscription exists.
                AppUtils.showErrorLog(TAG, e.toString())
                emitter.onError(e)
            }
        }
    }

    /**
     * Passes items, errors, completion and disposal through unchanged. When offline it fails
     * immediately without invoking the call.
     */
    override fun <T : Any> rxNoInternetHandler(call: () -> Observable<T>): Observable<T> {
        return Observable.create { emitter ->
            when (isNetworkConnected()) {
                true -> {
                    // Unlike rxSafeApiCall there is no try block here; an exception thrown by
                    // call.invoke() inside create is routed to onError by RxJava itself.
                    emitter.setDisposable(call.invoke()
                        .subscribeBy(
                            onNext = {
                                emitter.onNext(it)
                            },
                            onError = {
                                emitter.onError(it)
                            },
                            onComplete = {
                                emitter.onComplete()
                            }
                        ))
                }
                false -> {
                    // Offline subscribers get a plain Throwable with a fixed English message, not
                    // the localized no-internet string and not a Result.
                    emitter.onError(Throwable("Internet is not connected."))
                }
            }
        }
    }
}
