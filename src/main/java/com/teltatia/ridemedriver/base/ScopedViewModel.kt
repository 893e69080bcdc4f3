/*
 * Base ViewModel serving as a main-thread coroutine scope; its job exists from construction and is
 * cancelled in onCleared, stopping every coroutine launched through it.
 */
package com.teltatia.ridemedriver.base

import androidx.lifecycle.ViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class ScopedViewModel : ViewModel(), CoroutineScope {
    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
