/*
 * Base activity that is a coroutine scope tied to its lifetime and that applies the saved app
 * language before any resources load. The job made in onCreate is cancelled in onDestroy, which
 * cancels every coroutine launched from the scope; reading coroutineContext before onCreate fails
 * because the lateinit job is unset.
 */
package com.teltatia.ridemedriver.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import timber.log.Timber

abstract class ScopedActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    /**
     * Reads APP_LANGUAGE from the same file Prefs writes. "NEPALI" selects locale "ne", while
     * "ENGLISH", a missing key or any other value keeps the initial English wrap.
     */
    override fun attachBaseContext(newBase: Context?) {
        val preferences = newBase?.getSharedPreferences("com.teltatia.ridemedriver.prefs", Context.MODE_PRIVATE)
        var context = AppContextWrapper.wrap(newBase,Locale("en"))

        if(preferences?.getString("APP_LANGUAGE","ENGLISH")== "ENGLISH"){
            Timber.i("Setting Language in base ${preferences?.getString("APP_LANGUAGE","ENGLISH")}")
            context = AppContextWrapper.wrap(newBase, Locale("en"))
        }else if(preferences?.getString("APP_LANGUAGE","ENGLISH")== "NEPALI"){
            Timber.i("Setting Language in base ${preferences?.getString("APP_LANGUAGE","ENGLISH")}")
            context = AppContextWrapper.wrap(newBase, Locale("ne"))
        }


        super.attachBaseContext(context)
    }

    /**
     * AppCompat may pass its own override configuration, which would drop the locale set in
     * attachBaseContext. Copying the base configuration in while keeping the incoming uiMode
     * preserves both the language and night mode.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
