/*
 * Base fragment acting as a main-thread coroutine scope whose job lives from onCreate to
 * onDestroy, so its coroutines are cancelled with the fragment rather than with its view, and
 * using the scope before onCreate throws.
 */
package com.teltatia.ridemedriver.base

import android.os.Bundle

import androidx.fragment.app.Fragment

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class ScopedFragment : Fragment(), CoroutineScope {
    private lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
