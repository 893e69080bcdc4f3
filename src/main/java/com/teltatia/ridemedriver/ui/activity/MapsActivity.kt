/*
 * Runs the driver's main screen: a map, a navigation drawer and a nav host of trip screens, all
 * steered by the app state held in SharedViewModel. Notification broadcasts and the launch intent
 * are parsed into a CustomerRequestInfo and a DriverAppStates value, and the state observer then
 * moves between fragments, switches LocationIdleIntentService between trip and idle tracking,
 * draws the route and opens the review screen when a trip ends. Location fixes flow from the fused
 * provider callback into updateMap, which moves the camera and hands the coordinates to the view
 * model. The customerRequestInfo field is state shared by the state observer, the routing
 * callbacks and zoomRoute, so it has to be filled before any state that reads it arrives. Each
 * resume runs, in order, the permission check, the GPS enable request and the start of location
 * updates.
 */
package com.teltatia.ridemedriver.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.findNavController

import com.teltatia.ridemedriver.R
import com.teltatia.ridemedriver.base.ScopedActivity
import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.entity.CustomerRequestInfo
import com.teltatia.ridemedriver.enums.DriverAppStates
import com.teltatia.ridemedriver.internal.networkutils.GpsUtils
import com.teltatia.ridemedriver.internal.networkutils.NetworkConnectionLiveData
import com.teltatia.ridemedriver.services.location.LocationIdleIntentService
import com.teltatia.ridemedriver.services.location.hasLocationPermission
import com.teltatia.ridemedriver.services.location.isPlayServicesAvailable
import com.teltatia.ridemedriver.ui.SharedVMFactory
import com.teltatia.ridemedriver.ui.SharedViewModel
import com.teltatia.ridemedriver.ui.activity.history.HistoryActivity
import com.teltatia.ridemedriver.ui.activity.login.LoginActivity
import com.teltatia.ridemedriver.ui.activity.profile.ProfileActivity
import com.teltatia.ridemedriver.ui.activity.redeem.RedeemActivity
import com.teltatia.ridemedriver.ui.activity.review.ReviewActivity
import com.teltatia.ridemedriver.ui.activity.uinotification.UiNotification
import com.teltatia.ridemedriver.ui.fragments.otpcode.OtpCodeFragmentDirections
import com.teltatia.ridemedriver.ui.fragments.trip.TripFragmentDirections
import com.teltatia.ridemedriver.utils.AppUtils
import com.teltatia.ridemedriver.utils.Constants
import com.teltatia.ridemedriver.utils.getEmptyIfNull
import com.teltatia.ridemedriver.utils.getZeroIfNull
import com.teltatia.ridemedriver.utils.hideView
import com.teltatia.ridemedriver.utils.launchActivity
import com.teltatia.ridemedriver.utils.showAlertDialog
import com.teltatia.ridemedriver.utils.showAlertDialogWithCancelListener
import com.teltatia.ridemedriver.utils.showToast
import com.teltatia.ridemedriver.utils.showView
import com.teltatia.ridemedriver.utils.LifecycleBoundLocationManager
import com.directions.route.AbstractRouting
import com.directions.route.Route
import com.directions.route.RouteException
import com.directions.route.Routing
import com.directions.route.RoutingListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.navigation.NavigationView

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_maps.*
import kotlinx.coroutines.launch

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

/*
 * Declares two top-level constants: a string key named for a customer trip request, and an integer
 * request code.
 */
const val CUSTOMER_TRIP_REQUEST_ID : String = "CUSTOMER_TRIP_REQUEST_ID"

const val LOCATION_REQUEST = 1321

/**
 * Implements the map, drawer, marker and routing callbacks itself so that `this` can be handed to
 * each API; the unqualified `launch` calls run in the coroutine scope that ScopedActivity
 * provides.
 */
class MapsActivity : ScopedActivity(),
    OnMapReadyCallback, KodeinAware,
    NavigationView.OnNavigationItemSelectedListener,
    GoogleMap.OnMarkerClickListener, RoutingListener {
    /**
     * The nearest Kodein container supplies every `by instance()` field below: prefs, the view
     * model factory, the network LiveData and the location client.
     */
    override val kodein by closestKodein()

    /**
     * Lazy so that the injected factory is resolved only on first use. ViewModelProviders returns
     * the same instance for this activity across configuration changes, and `internal` lets other
     * code in the module reach it.
     */
    internal val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory).get(SharedViewModel::class.java)
    }
    /**
     * Stays null until onMapReady, and every map call goes through `?.`, so calls made before the
     * map is ready are silently skipped.
     */
    internal var mMap: GoogleMap? = null
    /**
     * Built in initLocationCallback during onCreate and read in initGPS; while it is null, initGPS
     * creates no location manager.
     */
    private var locationCallback: LocationCallback? = null
    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Lazy because the nav host view only exists after setContentView has run.
     */
    private val navController: NavController by lazy { this.findNavController(R.id.navigation_main) }

    //HEADER
    private lateinit var navHeader: View
    internal val prefs: Prefs by instance()
    //INSTANCE FOR NETWORK CONNECTION
    private val networkConnectionLiveData: NetworkConnectionLiveData by instance()
    //USER REQUEST INFO

    private var customerRequestInfo: CustomerRequestInfo? = null
    /**
     * Route lines from the last routing result; clearPolyLine removes them and onRoutingSuccess
     * replaces the whole list.
     */
    private var polyLines: ArrayList<Polyline> = ArrayList()

    //LOCATION INSTANCE
    private val fusedLocationProviderClient: FusedLocationProviderClient by instance()
    /**
     * Updated by the driverAppState observer and starts as EndTrip.
     */
    private var currentActivityState: DriverAppStates = DriverAppStates.EndTrip


    companion object {
        val TAG: String = MapsActivity::class.java.simpleName

    }


    //BROADCAST RECEIVER =========----------------->>>
    private val locationReceiver = object : BroadcastReceiver() {
        // Receives local broadcasts with the package receiver action and only logs them.
        override fun onReceive(context: Context?, intent: Intent?) {
            AppUtils.showLog(TAG, "locationReceiver --> onReceive()")
        }
    }
    /**
     * A local "notification_intent" broadcast is handled exactly like a launch intent opened from
     * a notification.
     */
    private val mNotificationBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleNotificationIntent(intent)
        }
    }

    /**
     * Reacts to every CONNECTIVITY_ACTION broadcast. When connected it asks the server for the
     * trip status to rebuild state; when disconnected, or when there is no active network at all
     * (the null case), it switches to Offline.
     */
    private val mNetworkBroadcastReciever = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            val isConnected: Boolean? = activeNetwork?.isConnected
            when (isConnected) {
                true -> viewModel.checkDriverTripStatus()
                false -> viewModel.updateAppState(DriverAppStates.Offline)
                null -> viewModel.updateAppState(DriverAppStates.Offline)
            }
        }

    }

    //OVERRIDE METHODS =========----------------->>>
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: the language dialog may restart the activity, the state observer is
        // attached before the trip status is requested, the location callback exists before
        // onResume calls initGPS, and the launch intent is processed only once its observers are
        // in place.
        super.onCreate(savedInstanceState)
        AppUtils.showLog(TAG, "onCreate()")
        setContentView(R.layout.activity_maps)
        chooseLanguageDialog()
        initDrawer()
        initGoogleMap()
        initObserveAppStates()
        handleDriverTripStatus()
        initLocationCallback()
        constantlySendDriverStatusToServer()
        handleIncompleteDocuments()
        observeErrorMessages()
        observeProgressBar()
        intentOnNotificationClicked()
        observeRewardPointsAndReferralCode()

        // Registered here and released in onDestroy, so notification broadcasts are still handled
        // while the activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mNotificationBroadcastReceiver,
            IntentFilter("notification_intent")
        )

        LocalBroadcastManager.getInstance(this).registerReceiver(
            locationReceiver,
            IntentFilter("com.teltatia.ridemedriver.receiver")
        )

        // System receiver for connectivity changes; it is also released in onDestroy.
        registerReceiver(
            mNetworkBroadcastReciever,
            IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
        )

        nav_view.setNavigationItemSelectedListener(this)
        // The badge icon opens the notification list.
        notification.setOnClickListener {
            startActivity(Intent(this@MapsActivity, UiNotification::class.java))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Requests the reward data, then copies points and referral code into prefs whenever the
     * response changes; the invite menu item later reads referralCode from there.
     */
    private fun observeRewardPointsAndReferralCode() {
        viewModel.getRewardReferralAsync()
        viewModel.rewardAndReferralResponse.observe(this, Observer {
            prefs.rewardPoint = it.rewardPoint
            prefs.referralCode = it.referralCode.toString()
        })
    }

    /**
     * Parses an intent from a notification. A wallet credit (a non-empty customer name and a
     * non-zero TRIP_COST) shows a dialog and refreshes the balance: name "A" with 150.0 shows
     * "received 150.0 … from A", while an amount of 0.0 shows nothing. Next come the badge
     * refresh, the rebuild of the trip request, the layout command and the notification type.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        val extra = intent?.extras
        if (extra != null) {
            val layout = getEmptyIfNull(intent.getStringExtra("SHOW_LAYOUT"))
            val updateBatch = getZeroIfNull(intent.getIntExtra("UPDATE_BATCH", 0))
            val customerName = getEmptyIfNull(intent.getStringExtra(Constants.customer_NAME))
            val amount = intent.getDoubleExtra(Constants.TRIP_COST, 0.0)
            if (customerName.isNotEmpty() && amount != 0.0) {
                showAlertDialog(this,
                    "Receive Money on Wallet",
                    "You have received $amount on Ride Me wallet from  $customerName",
                    "OK", "",
                    {},
                    {})
                viewModel.fetchBalanceFromServer()
            }

            // Any non-zero UPDATE_BATCH value refreshes the unread notification count.
            if (updateBatch != 0) {
                viewModel.updateNotificationCount()
            }
            // Rebuilds the trip request from the extras only when the push carries one, with
            // missing values becoming 0 or empty. It has to run before the layout switch so that
            // the CustomerRequest state finds customerRequestInfo set.
            if (intent.hasExtra("TRIP_REQUEST_ID")) {
                getCustomerRequestInfo(intent)
            }
            if (layout.isNotEmpty()) {
                // "show_trip_info" starts the request flow, "CANCELLED" toasts the optional
                // message and cancels the booking, and "NEW_LOGIN" logs out. Any other value is
                // ignored.
                when (layout) {
                    "show_trip_info" -> viewModel.updateAppState(DriverAppStates.CustomerRequest)
                    "CANCELLED" -> {
                        intent.getStringExtra("CANCELLED_MESSAGE")?.let { message ->
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        }
                        viewModel.updateAppState(DriverAppStates.CancelBooking)
                    }
                    "NEW_LOGIN" -> logOut()
                }
            }
            // A second cancellation path, keyed on NOTIFICATION_TYPE instead of SHOW_LAYOUT.
            val notificationMessage = getEmptyIfNull(intent.getStringExtra("NOTIFICATION_TYPE"))
            if (notificationMessage.isNotEmpty()) {
                if (notificationMessage == "TripRequestCanceled") {
                    viewModel.updateAppState(DriverAppStates.CancelBooking)
                }
            }

        }
    }

    /**
     * Runs on every return to the screen: it refreshes the balance and rating, re-checks sign-up
     * completeness and then starts the permission, GPS and location chain. Without Play Services
     * the activity closes.
     */
    override fun onResume() {
        super.onResume()
        AppUtils.showLog(TAG, "onResume()")
        setBalanceOnNavDrawer()
        viewModel.fetchTotaldriverRatingsFromServer()
        observeDriverRatings()
        viewModel.isSignupIncomplete.observe(this, Observer { isSignUpIncomplete ->
            if (isSignUpIncomplete) {
                // The state observer turns this state into navigation to the missing-documents
                // screen.
                viewModel.updateAppState(DriverAppStates.NoDocumentsAvilable)
            }
        })

        if (isPlayServicesAvailable()) {
            getLocationPermission()
        } else {
            showToast(this, "Play Services is not installed!")
            finish()
        }

    }

    /**
     * Shows "<balance label> : <value>" in the drawer header, for example "Balance : 250". The
     * balance is fetched from the server and BalanceOnNavDrawerObserver shows each result. The try
     * wraps the header lookup and the fetch.
     */
    private fun setBalanceOnNavDrawer() {
        AppUtils.showLog(TAG, "setBalanceOnNavDrawer()")
        try {
            val balance = Ref.ObjectRef<String>().apply { element = "0" }
            val message = Ref.ObjectRef<String>().apply { element = resources.getString(R.string.balance) + " : " }
            val headerView = nav_view.getHeaderView(0)
            val balanceOnNavMenu = headerView.findViewById<TextView>(R.id.balance_on_nav_drawer_header)!!
            viewModel.fetchBalanceFromServer()
            viewModel.fetchedBalanceFromServer.observe(this, BalanceOnNavDrawerObserver(balanceOnNavMenu, message, balance))
        } catch (e: Exception) {
            AppUtils.showLog(TAG, "setBalanceOnNavDrawer() --> EXCEPTION: $e")
        }
    }

    /**
     * Releases all three receivers. Any exception is swallowed so that super.onDestroy always
     * runs.
     */
    override fun onDestroy() {
        try {

            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mNotificationBroadcastReceiver)
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(locationReceiver)
            unregisterReceiver(mNetworkBroadcastReciever)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Passes every non-null fix in a batch to updateMap in order, so the camera ends on the newest
     * fix.
     */
    private fun initLocationCallback() {
        AppUtils.showLog(TAG, "initLocationCallback()")
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult ?: return
                for (location in locationResult.locations) {
                    location?.let { updateMap(it) }
                }
            }
        }
    }

    /**
     * Keeps the local field in step with the view model's copy, including values the view model
     * sets itself.
     */
    private fun observeCustomerRequestInfo() {
        viewModel.customerRequestInfo.observe(this, Observer { newCustomerRequest ->
            customerRequestInfo = newCustomerRequest
        })
    }

    /**
     * Removes every marker and polyline from the map, if the map is ready.
     */
    private fun clearMap() {
        mMap?.clear()
    }

    /**
     * Hides the my-location button while a customer request is on screen; the return to the start
     * screen shows it again.
     */
    @SuppressLint("RestrictedApi")
    fun insvisibleFabIcon() {
        fab_my_location.visibility = View.GONE
    }

    /**
     * The central state machine: each DriverAppStates value from the view model picks a screen, a
     * location-tracking mode and map actions. Most trip states act only when customerRequestInfo
     * is set and otherwise do nothing.
     */
    private fun initObserveAppStates() {

        observeCustomerRequestInfo()
        AppUtils.showLog(TAG, "initObserveAppStates()")
        viewModel.driverAppState.observe(this, Observer { appStates ->
            currentActivityState = appStates

            when (appStates) {
                // Opens the accept screen and switches location tracking to trip mode, tagged with
                // the trip request id.
                DriverAppStates.CustomerRequest -> {
                    insvisibleFabIcon()
                    if (customerRequestInfo != null) {
                        navController.navigate(R.id.acceptUserFragment)
                        LocationIdleIntentService.startLocationTrip(
                            this, customerRequestInfo!!.tripRequestId.toString()
                        )
                    }
                }
                // Keeps trip tracking on for the same trip request id and opens the pickup screen.
                DriverAppStates.PickUp -> {
                    if (customerRequestInfo != null) {
                        LocationIdleIntentService.startLocationTrip(
                            this, customerRequestInfo!!.tripRequestId.toString()
                        )
                        navController.navigate(R.id.pickUpFragment)
                    }
                }
                // Opens the trip screen and requests a driving route from pickup to destination.
                // The result arrives in onRoutingSuccess.
                DriverAppStates.ArriveAtPickUp -> {
                    if (customerRequestInfo != null) {
                        navController.navigate(R.id.tripFragment)
                        drawRouteOnMap()
                    }
                }
                // A started trip keeps its route; restored elsewhere, it reopens the trip screen,
                // which then offers the end slider, and draws the route again.
                DriverAppStates.StartTrip -> {
                    if (customerRequestInfo != null && navController.currentDestination?.id != R.id.tripFragment) {
                        navController.navigate(R.id.tripFragment)
                        drawRouteOnMap()
                    }
                }
                // The generated action starts from the trip fragment, so when the current
                // destination is the start screen the code first steps to the trip fragment and
                // only then follows the action to the OTP screen.
                DriverAppStates.OtpCode -> {
                    if (customerRequestInfo != null) {
                        if (navController.currentDestination?.id == R.id.startFragment) {
                            navController.navigate(R.id.tripFragment)
                        }
                        val directions =
                            TripFragmentDirections.actionTripFragmentToOtpCodeFragment(
                                customerRequestInfo!!.tripRequestId
                            )
                        navigateToFragment(directions)
                    }
                }
                // Ends the trip: it returns location tracking to idle mode and removes the route,
                // then walks start → OTP → start so that the generated action applies, and finally
                // opens the review screen.
                DriverAppStates.EndTrip -> {
                    if (customerRequestInfo != null) {
                        LocationIdleIntentService.startLocationIdle(this)
                        clearPolyLine()
                        if (navController.currentDestination?.id == R.id.startFragment) {
                            navController.navigate(R.id.otpCodeFragment)
                        }
                        // Built from the OTP fragment's generated directions; navigateToFragment
                        // absorbs the failure if the current destination has no such action.
                        val directions =
                            OtpCodeFragmentDirections.actionOtpCodeFragmentToStartFragment2()
                        navigateToFragment(directions)
                        // The review extras are read from customerRequestInfo before
                        // resetCustomerInfo replaces it, so this block must stay ahead of the
                        // reset.
                        if (customerRequestInfo != null) {
                            val intent = Intent(this, ReviewActivity::class.java)
                            intent.putExtra(
                                "CUSTOMER_TRIP_REQUEST_ID",
                                customerRequestInfo!!.id
                            )
                            intent.putExtra(
                                "CUSTOMER_ID",
                                customerRequestInfo!!.tripRequestId
                            )
                            intent.putExtra(
                                "CUSTOMER_IMAGE",
                                customerRequestInfo!!.customerImage
                            )
                            intent.putExtra(
                                "CUSTOMER_NAME",
                                customerRequestInfo!!.name
                            )

                            viewModel.clearLocalTripData()
                            startActivity(intent)
                            resetCustomerInfo()
                            clearMap()
                            fab_my_location.visibility = View.VISIBLE
                        }
                    }
                }
                // A cancellation needs no trip data: it always returns to the start screen, wipes
                // the map and local trip data, and goes back to idle tracking.
                DriverAppStates.CancelBooking -> {
                    navController.navigate(R.id.startFragment)
                    clearMap()
                    fab_my_location.visibility = View.VISIBLE
                    viewModel.clearLocalTripData()
                    LocationIdleIntentService.startLocationIdle(this)
                }
                DriverAppStates.Offline -> {
                    navController.navigate(R.id.offlineFragment)
                }
                DriverAppStates.NoDocumentsAvilable -> {
                    navController.navigate(R.id.noDocumentsAvilable)
                }
                else -> {
                    clearPolyLine()
                }
            }
        })
    }

    /**
     * A background thread runs ConstantlySendDriverStatusThread, which reports the online status
     * every Constants.intervalToSendStatusToServer ms.
     */
    private fun constantlySendDriverStatusToServer() {
        AppUtils.showLog(TAG, "handleDriverStatus()")
        Thread(ConstantlySendDriverStatusThread(this)).start()
    }

    /**
     * The view model works out the current trip state, and the result arrives through the
     * driverAppState observer.
     */
    private fun handleDriverTripStatus() {
        viewModel.handleDriverTripStatus()
    }

    private fun observeErrorMessages() {
        // Every error message hides the spinner, if it is in the layout, and is shown as a toast.
        viewModel.errorMessage.observe(this, Observer { errorMessage ->
            val progressBarActivityMaps =
                findViewById<ProgressBar>(R.id.progress_bar_activity_maps)
            if (progressBarActivityMaps != null) {
                progressBarActivityMaps.hideView()
            }
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        })
    }

    private fun observeProgressBar() {
        // Shows or hides the spinner to match the view model's flag. The `?.` skips the call when
        // the layout has no spinner.
        viewModel.showProgressBar.observe(this, Observer { showProgressBar ->
            when (showProgressBar) {
                true -> findViewById<ProgressBar>(R.id.progress_bar_activity_maps)?.showView()
                false -> findViewById<ProgressBar>(R.id.progress_bar_activity_maps)?.hideView()
            }
        })
    }

    /**
     * Applies the raw style, turns off the built-in zoom, compass and my-location controls, and
     * routes marker taps to onMarkerClick.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        AppUtils.showLog(TAG, "onMapReady()")
        mMap = googleMap

        val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style)
        mMap?.setMapStyle(mapStyleOptions)
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.uiSettings?.isCompassEnabled = false
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.uiSettings?.isCompassEnabled = false
        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        mMap?.setOnMarkerClickListener(this)

        // Drops a pin at the pickup whenever a request arrives with either coordinate non-zero. A
        // request built from a notification without trip data has (0.0, 0.0) and places no pin.
        viewModel.customerRequestInfo.observe(this, Observer { customerRequest ->
            if (customerRequest != null) {
                if (customerRequest.pickUpLat != 0.0 || customerRequest.pickUpLong != 0.0) {
                    showDropOffDestinationInMap(
                        customerRequest.pickUpLat,
                        customerRequest.pickUpLong
                    )
                }
            }
        })


        // The my-location button moves the camera to the last known location.
        fab_my_location.setOnClickListener(LocateMeClickListener(this))
        // The count arrives as a string. The badge is hidden only for exactly "0" and shown for
        // every other value.
        viewModel.notificationCount.observe(this, Observer { notificationCount ->
            tv_badge_count.text = notificationCount
            if (notificationCount == "0") {
                tv_badge_count.visibility = View.GONE
            } else {
                tv_badge_count.visibility = View.VISIBLE
            }
        })

    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // Refreshes the badge each time fragments resume, for example when returning from the
        // notification list.
        viewModel.updateNotificationCount()


    }

    /**
     * Returning true consumes the tap, so the map skips its default camera move and info window.
     * The tapped marker is removed.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.remove()
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        AppUtils.showLog(TAG, "onRequestPermissionsResult()")
        when (requestCode) {
            // LOCATION_REQUEST is the code sent by requestLocationPermission. Only the first result,
            // fine location, is checked before GPS is enabled.
            LOCATION_REQUEST -> {
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    initGPS()
                } else {
                    showToast(this, "Permission denied")
                }
            }
        }
    }

    override fun onRoutingStart() {
        Timber.i("Route Start")

    }

    override fun onRoutingFailure(e: RouteException?) {
        Timber.i("Route Exception")
        showToast(this, e?.localizedMessage.toString())
    }

    override fun onRoutingCancelled() {
        Timber.i("Route Cancelled")
    }

    /**
     * Draws one polyline per returned route, each 3 px wider than the last: index 0 is 10 px and
     * index 1 is 13 px. Old lines are cleared first. A null route list or map ends in the catch
     * and is only logged.
     */
    override fun onRoutingSuccess(route: ArrayList<Route>?, shortestRouteIndex: Int) {
        AppUtils.showLog(TAG, "onRoutingSuccess()")
        clearPolyLine()
        polyLines = ArrayList()
        try {
            for (i in 0 until route?.size!!) {
                val polyOptions = PolylineOptions()
                polyOptions.color(ContextCompat.getColor(this, R.color.colorRoute))
                polyOptions.width(10f + i * 3)
                polyOptions.addAll(route[i].points)
                val polyline = mMap?.addPolyline(polyOptions)!!
                polyLines.add(polyline)
                // Runs on each pass, so the camera is fitted to pickup and destination once a
                // route is drawn.
                zoomRoute()
            }
        } catch (e: Exception) {
            AppUtils.showErrorLog(TAG, e.toString())
        }
    }

    //MY OWN METHODS =========----------------->>>
    private fun showDropOffDestinationInMap(destinationLat: Double?, destinationLong: Double?) {
        val lat: Double = destinationLat ?: 0.0
        val long: Double = destinationLong ?: 0.0
        val cameraPosition = CameraPosition.Builder()
            .target(LatLng(lat, long))
            .zoom(12.2F)
            .build()
        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        val markerOption = MarkerOptions()
        markerOption.position(LatLng(lat, long))
        markerOption.icon(
            BitmapDescriptorFactory.fromResource(
                R.drawable.map_pin
            )
        )
        mMap?.addMarker(markerOption)
    }

    /**
     * Processes the intent that started the activity, the same way as a broadcast notification.
     */
    private fun intentOnNotificationClicked() {
        handleNotificationIntent(intent)
    }

    private fun initGoogleMap() {
        AppUtils.showLog(TAG, "initGoogleMap()")
        // getMapAsync calls onMapReady later, on the main thread.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Fills the drawer header. The profile picture follows a view-model LiveData, and the name is
     * the first, middle and last names from prefs joined with spaces.
     */
    private fun initDrawer() {
        AppUtils.showLog(TAG, "initDrawer()")
        val drawerLayout: DrawerLayout = drawer_layout
        navHeader = nav_view.getHeaderView(0)
        val driverProfileImage = navHeader.findViewById<ImageView>(R.id.driver_profile_picture)!!
        viewModel.makeDriverProfilePictureObservable()
        viewModel.driverProfilePicture.observe(this, InitDrawerImageObserver(driverProfileImage))
        val driverName = navHeader.findViewById<AppCompatTextView>(R.id.tv_driver_name)!!
        driverName.text =
            "${prefs.driverData?.firstName} ${prefs.driverData?.middleName} ${prefs.driverData?.lastName}"
        prefs.ratings

        // The custom menu button opens the drawer from the start edge.
        val btnNavDrawerMenu = findViewById<AppCompatImageView>(R.id.btn_drawer_menu)!!
        btnNavDrawerMenu.setOnClickListener {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * Writes "<ratings label> <value>" into the header each time a non-null rating arrives.
     */
    private fun observeDriverRatings() {
        viewModel.driverRating.observe(this, Observer { userRatings ->
            userRatings?.let {
                val navHeader = nav_view.getHeaderView(0)
                val driverRatings = navHeader.findViewById<AppCompatTextView>(R.id.tv_driver_ratings)!!
                driverRatings.text = "${resources.getString(R.string.ratings)} $it"
            }
        })
    }

    /**
     * With permission already granted it goes straight to enabling GPS; otherwise the system
     * dialog answers through onRequestPermissionsResult.
     */
    private fun getLocationPermission() {
        AppUtils.showLog(TAG, "getLocationPermission()")
        if (hasLocationPermission()) {
            initGPS()
        } else {
            requestLocationPermission()
        }
    }

    private fun requestLocationPermission() {
        AppUtils.showLog(TAG, "requestLocationPermission()")
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), LOCATION_REQUEST
        )
    }

    /**
     * Asks GpsUtils to turn on location services. When they are on, it hands the callback and the
     * fused client to LifecycleBoundLocationManager with this activity as owner and starts idle
     * tracking. No manager is created while locationCallback is null.
     */
    private fun initGPS() {
        AppUtils.showLog(TAG, "initGPS()")
        GpsUtils(this).turnGPSOn(object : GpsUtils.OnGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                if (isGPSEnable) {
                    locationCallback?.let {
                        LifecycleBoundLocationManager(
                            this@MapsActivity,
                            fusedLocationProviderClient,
                            it
                        )
                    }
                    LocationIdleIntentService.startLocationIdle(this@MapsActivity)

                } else {
                    showToast(this@MapsActivity, "Permission Denied")
                }

            }
        })
    }

    /**
     * Turns on the my-location layer (reached only after permission was granted), animates to zoom
     * 14 over 1500 ms and sends latitude, longitude and bearing to the view model.
     */
    @SuppressLint("MissingPermission")
    private fun updateMap(location: Location?) {
        if (location == null) {
            AppUtils.showLog(TAG, "updateMap() --> Location = null")
        } else {
            AppUtils.showLog(TAG, "updateMap() --> Location = not null")
        }
        mMap?.isMyLocationEnabled = true
        val lat = location!!.latitude
        val lng = location.longitude
        val bearing = location.bearing
        val currentLatLng = LatLng(lat, lng)
        mMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                currentLatLng,
                14.0F
            ), 1500, null
        )
        viewModel.updateCurrentLocation(lat, lng, bearing)
    }

    /**
     * Builds the trip request from the intent extras; any missing value defaults to 0 or empty.
     * Note that the pickup longitude key is "PICK_LONG". Publishing it to the view model also
     * feeds the observers that sync this field and place the pickup pin.
     */
    private fun getCustomerRequestInfo(intent: Intent) {
        AppUtils.showLog(TAG, "getCustomerRequestInfo()")
        val customerId = intent.getIntExtra("CUSTOMER_ID", 0)
        val customerName = getEmptyIfNull(intent.getStringExtra("CUSTOMER_NAME"))
        val customerContact = getEmptyIfNull(intent.getStringExtra("CUSTOMER_CONTACT"))
        val pickUpLocation = getEmptyIfNull(intent.getStringExtra("PICKUP_LOCATION"))
        val destinationLocation = getEmptyIfNull(intent.getStringExtra("DESTINATION_LOCATION"))
        val tripRequestId = getZeroIfNull(intent.getIntExtra("TRIP_REQUEST_ID", 0))
        val pickUpLat = getZeroIfNull(intent.getDoubleExtra("PICKUP_LAT", 0.0))
        val pickUpLong = getZeroIfNull(intent.getDoubleExtra("PICK_LONG", 0.0))
        val destinationLat = getZeroIfNull(intent.getDoubleExtra("DESTINATION_LAT", 0.0))
        val destinationLong = getZeroIfNull(intent.getDoubleExtra("DESTINATION_LONG", 0.0))
        val estimatedDistance = getZeroIfNull(intent.getDoubleExtra("EST_DISTANCE", 0.0))
        val estimatedFare = getZeroIfNull(intent.getDoubleExtra("EST_FARE", 0.0))
        val customerImage = getEmptyIfNull(intent.getStringExtra("CUSTOMER_IMAGE"))
        customerRequestInfo = CustomerRequestInfo(
            id = customerId,
            name = customerName,
            contact = customerContact,
            pickUpLocation = pickUpLocation,
            destinationLocation = destinationLocation,
            tripRequestId = tripRequestId,
            pickUpLat = pickUpLat, pickUpLong = pickUpLong,
            destinationLat = destinationLat,
            destinationLong = destinationLong,
            estDistance = estimatedDistance,
            estFare = estimatedFare,
            customerImage = customerImage
        )

        viewModel.updateCustomerRequestInfo(customerRequestInfo!!)
    }

    /**
     * Fits the camera to a box holding pickup and destination with 400 px padding. For example,
     * pickup (10.0, 20.0) and destination (10.5, 20.2) give a south-west corner of (10.0, 20.0)
     * and a north-east corner of (10.5, 20.2). customerRequestInfo must be non-null.
     */
    private fun zoomRoute() {
        AppUtils.showLog(TAG, "zoomRoute()")
        val boundsBuilder = LatLngBounds.Builder()
        boundsBuilder.include(
            LatLng(
                customerRequestInfo!!.pickUpLat,
                customerRequestInfo!!.pickUpLong
            )
        )
        boundsBuilder.include(
            LatLng(
                customerRequestInfo!!.destinationLat, customerRequestInfo!!.destinationLong
            )
        )
        val bounds = boundsBuilder.build()
        mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400))
    }

    /**
     * Clears the whole map, markers included, and then removes the tracked lines. The list is not
     * emptied here; onRoutingSuccess replaces it.
     */
    private fun clearPolyLine() {
        AppUtils.showLog(TAG, "clearPolyLine()")
        mMap?.clear()
        if (polyLines.size > 0) {
            for (poly in polyLines) {
                poly.remove()
            }
        }
    }

    /**
     * Starts an asynchronous driving-route request between the pickup and destination of the
     * current request, using the maps key resource. Results come back through the onRouting
     * callbacks.
     */
    private fun drawRouteOnMap() {
        AppUtils.showLog(TAG, "drawRouteOnMap()")
        val routing = Routing.Builder().travelMode(AbstractRouting.TravelMode.DRIVING)
            .withListener(this).waypoints(
                LatLng(
                    customerRequestInfo!!.pickUpLat,
                    customerRequestInfo!!.pickUpLong
                ),
                LatLng(
                    customerRequestInfo!!.destinationLat,
                    customerRequestInfo!!.destinationLong
                )
            ).key(getString(R.string.google_maps_key))
            .build()
        routing.execute()

    }

    /**
     * Adopts whatever value the view model's reset returns as the new local request.
     */
    private fun resetCustomerInfo() {
        AppUtils.showLog(TAG, "resetCustomerInfo()")
        customerRequestInfo = viewModel.resetCustomerInfo()
    }

    /**
     * Navigation failures, such as an action that is not valid from the current destination, are
     * printed rather than thrown.
     */
    private fun navigateToFragment(directions: NavDirections) {
        try {
            AppUtils.showLog(TAG, "resetCustomerInfo()")
            navController.navigate(directions)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Profile finishes this activity before opening its own; add money navigates inside the nav
     * host; the other items open activities on top. Invite shares a text containing the stored
     * referral code through a chooser. The drawer is always closed and the selection reported as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        AppUtils.showLog(TAG, "onNavigationItemSelected()")
        when (item.itemId) {
            R.id.nav_profile -> {
                finish()
                startActivity(Intent(this, ProfileActivity::class.java))
            }
            R.id.nav_add_money -> {
                navController.navigate(R.id.topUpAmountFragment)
            }
            R.id.nav_redeem -> {
                startActivity(Intent(this, RedeemActivity::class.java))
            }
            R.id.nav_history -> {
                startActivity(Intent(this, HistoryActivity::class.java))
            }
            R.id.nav_invite -> {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "RideMe Driver\nUse this code to sign up and get rewards: ${prefs.referralCode}\nDownload link: https://play.google.com/store/apps/details?id=com.teltatia.ridemedriver"
                )
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, "Share Link"))
            }
            R.id.nav_terms_and_conditions -> {
                startActivity(Intent(this, TermsAndConditionsActivity::class.java))
            }
            R.id.nav_log_out -> {
                logOut()
            }
        }
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.START)
        return true
    }

    /**
     * Logs out on the server from the activity's coroutine scope; see observeLogOut.
     */
    private fun logOut() {
        launch {
            observeLogOut()
        }
    }

    /**
     * Clears the logged-in flag, opens the login screen and finishes this activity. It is
     * `internal`, so other code in the module can call it.
     */
    internal fun onWrongAuthenticationToken() {
        prefs.isDriverLoggedIn = false
        launchActivity<LoginActivity>()
        finish()
    }

    private fun handleIncompleteDocuments() {
        viewModel.handleIncompleteDocuments(prefs)
    }

    /**
     * Shown only while no language is stored. Each button stores its choice, tells the view model
     * and restarts the activity. Cancelling stores ENGLISH and restarts without telling the view
     * model. The rest of onCreate still runs before the restart.
     */
    private fun chooseLanguageDialog() {
        val preffered = prefs.selectedLanguage
        if (preffered == "") {
            showAlertDialogWithCancelListener(this,
                "Choose Language",
                "Please select preferred language\nकृपया भाषा छनौट गर्नुहोस्",
                "English", "नेपाली", {
                    prefs.selectedLanguage = "ENGLISH"
                    viewModel.chooseLanguage(prefs.selectedLanguage)
                    restartActivity()
                }, {
                    prefs.selectedLanguage = "NEPALI"
                    viewModel.chooseLanguage(prefs.selectedLanguage)
                    restartActivity()
                }, object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface?) {
                        prefs.selectedLanguage = "ENGLISH"
                        restartActivity()
                    }
                }
            )
        }
    }

    /**
     * Captures the current intent before finishing, so the restarted activity gets the same
     * extras, including any notification data.
     */
    private fun restartActivity() {
        val intent = intent
        finish()
        startActivity(intent)
    }

}
