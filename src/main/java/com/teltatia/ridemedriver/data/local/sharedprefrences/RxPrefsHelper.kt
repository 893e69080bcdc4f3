/*
 * Wraps SharedPreferences in RxJava so a value can be saved and read back as a stream, with values
 * kept as Gson JSON strings. observablePrefs stores through storeOnPrefs when given a value, then
 * reads through retrieveFromPrefs and emits either the result or an error. The block inside
 * Observable.create runs again on every subscription, so each subscriber repeats the store and the
 * read.
 */
package com.teltatia.ridemedriver.data.local.sharedprefrences

import android.content.SharedPreferences

import com.google.gson.Gson

import io.reactivex.Observable

class RxPrefsHelper(private val prefs: SharedPreferences) {

    /**
     * Created on first use and shared by the store path and the read path.
     */
    private val gson by lazy { Gson() }

    /**
     * Stores [valueToStore] under [prefsKey] when it is given, then emits the value read back from the prefs.
     */
    fun <T : Any> observablePrefs(valueToStore: T? = null, prefsKey: String, convertToClassT: Class<T>) =
        Observable.create<T> {
            if (valueToStore == null) {
                val result = retrieveFromPrefs(prefsKey, convertToClassT)
                if (result == null) {
                    it.onError(Throwable("No data for $prefsKey on SharedPrefrence avilable"))
                } else {
                    it.onNext(result)
                }
            } else {
                valueToStore?.let { value ->
                    storeOnPrefs(prefsKey, value)
                    // The emitted value is decoded from the stored JSON, so it is a new object
                    // rather than valueToStore itself.
                    val result = retrieveFromPrefs(prefsKey, convertToClassT)
                    result?.let { resul ->
                        it.onNext(resul)
                    }?:kotlin.run {
                        it.onError(Throwable("No data for $prefsKey on SharedPrefrence avilable"))
                    }
                }
            }
        }

    private fun <T> storeOnPrefs(key: String, value: T) {
        // apply() writes to disk in the background but updates the in-memory values at once, so
        // the read right after this call sees the new string.
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    private fun <T> retrieveFromPrefs(key: String, convertTo: Class<T>): T? {
        val string = prefs.getString(key, "")
        string?.let {
            return gson.fromJson(string, convertTo)
        }
        return null
    }

}
