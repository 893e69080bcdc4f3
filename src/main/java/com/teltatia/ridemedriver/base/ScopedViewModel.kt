/*
 * Base ViewModel serving as a main-thread coroutine scope; its job exists from construction and is
 * cancelled in onCleared, stopping every coroutine launched through it. Subscriptions added to
 * disposables are disposed there too.
 */
package com.teltatia.ridemedriver.base

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class ScopedViewModel : ViewModel(), CoroutineScope {
    private val job: Job = Job()

    protected val disposables = CompositeDisposable()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        job.cancel()
        disposables.clear()
    }
}
