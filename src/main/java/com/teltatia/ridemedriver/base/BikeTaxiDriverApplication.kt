/*
 * Builds the app-wide dependency graph with Kodein and sets up multidex and OneSignal push
 * handling at process start. Preferences, network state, the API service, schedulers, the data
 * sources and the repository are singletons, so each is created once and shared by everything that
 * resolves it. The location client, geocoder and ViewModel factories are providers, so each
 * retrieval gets a new object. Kodein resolves each constructor's instance() arguments by type at
 * retrieval time, so the order of bindings does not matter.
 */
package com.teltatia.ridemedriver.base

import android.app.Application
import android.content.Context
import android.location.Geocoder
import androidx.multidex.MultiDex
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.local.source.AppLocalDataSource
import com.teltatia.ridemedriver.data.local.source.AppLocalDataSourceImpl
import com.teltatia.ridemedriver.data.remote.api.AppApiService
import com.teltatia.ridemedriver.data.remote.source.AppRemoteDataSource
import com.teltatia.ridemedriver.data.remote.source.AppRemoteDataSourceImpl
import com.teltatia.ridemedriver.internal.networkutils.NetworkConnectionLiveData
import com.teltatia.ridemedriver.internal.networkutils.NetworkUtils
import com.teltatia.ridemedriver.internal.networkutils.NetworkUtilsImpl
import com.teltatia.ridemedriver.internal.schedulers.RxSchedulers
import com.teltatia.ridemedriver.internal.schedulers.Schedulers
import com.teltatia.ridemedriver.notification.BikeTaxiAppNotificationOpenedHandler
import com.teltatia.ridemedriver.notification.BikeTaxiAppNotificationReceivedHandler
import com.teltatia.ridemedriver.repository.AppRepository
import com.teltatia.ridemedriver.repository.AppRepositoryImpl
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.activity.changepassword.ChangePasswordVMFactory
import com.teltatia.ridemedriver.ui.activity.forgotpassword.ForgetPasswordVMFactory
import com.teltatia.ridemedriver.ui.activity.history.HistoryVMFactory
import com.teltatia.ridemedriver.ui.activity.login.LoginVMFactory
import com.teltatia.ridemedriver.ui.activity.profile.ProfileVMFactory
import com.teltatia.ridemedriver.ui.activity.redeem.RedeemVMFactory
import com.teltatia.ridemedriver.ui.activity.review.ReviewVMFactory
import com.teltatia.ridemedriver.ui.activity.signup.SignUpVMFactory
import com.google.android.gms.location.LocationServices
import com.onesignal.OneSignal
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import java.util.Locale

class BikeTaxiDriverApplication : Application(), KodeinAware {

    /**
     * Kodein.lazy builds the graph on first access rather than at class load; androidXModule
     * supplies the Android bindings, such as Context, that the instance() calls below depend on.
     */
    override val kodein = Kodein.lazy {
        import(androidXModule(this@BikeTaxiDriverApplication))

        bind() from singleton { Prefs(instance()) }
        bind() from singleton { NetworkConnectionLiveData(instance()) }

        // Because this is a provider, every injection point receives its own fused location client
        // built from the Context binding.
        bind() from provider { LocationServices.getFusedLocationProviderClient(instance<Context>()) }

        // Locale.getDefault() is read each time a Geocoder is provided, so a locale change affects
        // later retrievals only.
        bind() from provider { Geocoder(instance(), Locale.getDefault()) }

        // Bound to the NetworkUtils interface, so consumers must ask for that type rather than the
        // implementation to get this singleton.
        bind<NetworkUtils>() with singleton { NetworkUtilsImpl(instance(), instance()) }

        bind() from singleton { AppApiService(instance()) }

        bind<Schedulers>() with singleton { RxSchedulers() }

        // The three arguments are resolved by their declared parameter types from the bindings in
        // this block.
        bind<AppRemoteDataSource>() with singleton {
            AppRemoteDataSourceImpl(
                instance(),
                instance(),
                instance()
            )
        }

        bind<AppLocalDataSource>() with singleton { AppLocalDataSourceImpl(instance()) }

        // The repository is a singleton, so every consumer that resolves AppRepository shares one
        // instance.
        bind<AppRepository>() with singleton {
            AppRepositoryImpl(
                instance(),
                instance(),
                instance()
            )
        }

        // The ViewModel factories are providers, so each injection builds a fresh factory object
        // while its dependencies still come from the singletons above.
        bind() from provider { LoginVMFactory(instance()) }
        bind() from provider { SharedVMFactory(instance(), instance()) }

        bind() from provider { ReviewVMFactory(instance()) }

        bind() from provider { HistoryVMFactory(instance()) }

        bind() from provider { SignUpVMFactory(instance(), instance()) }

        bind() from provider { ProfileVMFactory(instance(), instance()) }

        bind() from provider { ForgetPasswordVMFactory(instance()) }

        bind() from provider { ChangePasswordVMFactory(instance()) }

        bind() from provider { RedeemVMFactory(instance(), instance()) }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called here, before any secondary-dex class loads.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Passing OSInFocusDisplayOption.None means the SDK displays nothing while the app is in
        // the foreground; those arrivals are left to the received handler.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
            .setNotificationOpenedHandler(BikeTaxiAppNotificationOpenedHandler(this))
            .setNotificationReceivedHandler(BikeTaxiAppNotificationReceivedHandler(this))
            .init()
    }
}
