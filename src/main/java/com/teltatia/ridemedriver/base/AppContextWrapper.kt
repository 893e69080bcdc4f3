/*
 * Produces a context whose resources use a chosen locale; ScopedActivity.attachBaseContext calls
 * it before the activity's base context is set. The single companion method edits the
 * configuration of the passed context's resources, then returns a configuration context wrapped in
 * a plain ContextWrapper.
 */
package com.teltatia.ridemedriver.base

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList

import java.util.Locale

class AppContextWrapper(base: Application): ContextWrapper(base){
    companion object {
        fun wrap(context: Context?, newLocale: Locale): ContextWrapper{
            var context = context
            val res = context?.resources

            val configuration = res?.configuration
            // From API 24 the locale also becomes the process-wide default LocaleList and is set
            // on the configuration's locale list. Older levels instead push the configuration into
            // the existing resources with updateConfiguration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration?.setLocale(newLocale)

                val localeList = LocaleList(newLocale)
                LocaleList.setDefault(localeList)

                configuration?.setLocales(localeList)
                context = configuration?.let { context?.createConfigurationContext(it) }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val displayMetrics = res?.displayMetrics
                configuration?.setLocale(newLocale)
                res?.updateConfiguration(configuration,displayMetrics)
                context = configuration?.let { context?.createConfigurationContext(it) }
            } else{
                val displayMetrics = res?.displayMetrics
                configuration?.setLocale(newLocale)
                res?.updateConfiguration(configuration,displayMetrics)
                context = configuration?.let { context?.createConfigurationContext(it) }
            }

            return ContextWrapper(context)
        }
    }
}
