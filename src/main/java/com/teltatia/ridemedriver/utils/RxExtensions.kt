package com.teltatia.ridemedriver.utils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Convert value to an Observable
 */
fun <T: Any> T.toObservable(): Observable<T> = Observable.just(this)

/**
 * Get the value of onNext method of observable
 */
fun <T> Observable<T>.getValueOfOnNext(): T? {
    // Returns a value only if the observable emits synchronously during subscribe; otherwise null.
    // With several emissions the last one wins.
    var valueToReturn: T? = null
    // The subscription is never disposed. An error gives null.
    subscribe(object : Consumer<T> {
        override fun accept(t: T) {
            valueToReturn = t
        }
    }, Consumer { })
    return valueToReturn
}
