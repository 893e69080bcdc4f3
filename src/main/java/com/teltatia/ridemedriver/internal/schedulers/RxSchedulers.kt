/*
 * Supplies the scheduler pair: work subscribes on RxJava's io pool, and results are observed on
 * the Android main thread.
 */
package com.teltatia.ridemedriver.internal.schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

class RxSchedulers : Schedulers {
    override var observeOn: Scheduler = AndroidSchedulers.mainThread()
    override var subscribeOn: Scheduler = io.reactivex.schedulers.Schedulers.io()
}
