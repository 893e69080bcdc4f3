/*
 * The app's REST calls, one method per endpoint, built by Retrofit against Constants.BASE_URL. Text
 * fields go form-encoded, sign-up and profile uploads go as multipart parts, and every request
 * carries the stored access token.
 */
package com.teltatia.ridemedriver.data.remote.api

import com.teltatia.ridemedriver.data.local.sharedprefrences.Prefs
import com.teltatia.ridemedriver.data.remote.response.ApiResponse
import com.teltatia.ridemedriver.data.remote.response.CustomerTripAcceptResponse
import com.teltatia.ridemedriver.data.remote.response.DeclineMessageResponse
import com.teltatia.ridemedriver.data.remote.response.DriverLoginResponse
import com.teltatia.ridemedriver.data.remote.response.DriverStatusResponse
import com.teltatia.ridemedriver.data.remote.response.DriverTripResponse
import com.teltatia.ridemedriver.data.remote.response.EditProfileResponse
import com.teltatia.ridemedriver.data.remote.response.InfoResponse
import com.teltatia.ridemedriver.data.remote.response.NotificationData
import com.teltatia.ridemedriver.data.remote.response.ProfileResponse
import com.teltatia.ridemedriver.data.remote.response.RatingsResponse
import com.teltatia.ridemedriver.data.remote.response.SignUpDriverFirstStepResponse
import com.teltatia.ridemedriver.data.remote.response.WalletResponse
import com.teltatia.ridemedriver.data.remote.response.rewardPoints.RewardReferralResponse
import com.teltatia.ridemedriver.utils.Constants
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import io.reactivex.Observable

import kotlinx.coroutines.Deferred

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Retrofit builds the implementation from these annotations, and each return type picks how the
 * call runs. An Observable goes through the RxJava2 adapter, a Deferred goes through the coroutine
 * adapter, and a suspend function is run by Retrofit itself. Relative paths such as "driver/login"
 * are resolved against the base URL, which Retrofit requires to end in "/".
 */
interface AppApiService {

    @Multipart
    @POST("driver/register")
    fun registerDriver(
        @Part("first_name") firstName: RequestBody,
        @Part("middle_name") middleName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("email") email: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("username") userName: RequestBody,
        @Part("password") password: RequestBody,
        @Part("confirm_password") confirmPassword: RequestBody,
        @Part profileImage: MultipartBody.Part,
        @Part("dob") dob: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("service_type") serviceType: RequestBody,
        @Part("player_id") playerId: RequestBody,
        @Part("referral_code") haveReferralCode: RequestBody
    ): Observable<SignUpDriverFirstStepResponse>

    /**
     * {id} in the path is replaced by driverId, and otp goes in the form body. An HTTP error
     * status reaches the subscriber as an onError HttpException, not as a value.
     */
    @FormUrlEncoded
    @POST("driver/{id}/verify-otp")
    fun verifySms(
        @Field("otp") otp: String,
        @Path("id") driverId: Int
    ): Observable<SignUpDriverFirstStepResponse>

    @POST("driver/{id}/resend-otp")
    fun resendVerificationCode(@Path("id") driverId: Int): Observable<InfoResponse>

    /**
     * The three images come from AppUtils.createFormMulipartForImage and carry their own part
     * names.
     */
    @Multipart
    @POST("driver/{id}/documents")
    fun signUpSecondStep(
        @Path("id") id: Int,
        @Part("license_no") licenceNumber: RequestBody,
        @Part licenceFront: MultipartBody.Part,
        @Part licenceBack: MultipartBody.Part,
        @Part blueBook: MultipartBody.Part,
        @Part("license_expiry_date") licenseExpiryDate: RequestBody,
        @Part("blue_book_expiry_date") blueBookExpiryDate: RequestBody
    ): Observable<Response<InfoResponse>>

    /**
     * Because this suspend function returns Response, an error status does not throw. The caller
     * must check isSuccessful, while network failures are still thrown.
     */
    @FormUrlEncoded
    @POST("driver/{id}/vehicle")
    suspend fun signUpVehicleInfo(
        @Path("id") id: Int,
        @Field("vehicle_no") vehicleNumber: String,
        @Field("vehicle_type_id") vehicleTypeId: Int,
        @Field("vehicle_color") vehicleColor: String
    ): Response<InfoResponse>

    /**
     * Both dates are sent as the strings given. Nothing here checks their format.
     */
    @FormUrlEncoded
    @POST("driver/{id}/insurance")
    fun registerInsurance(
        @Path("id") id: Int,
        @Field("full_name") fullName: String,
        @Field("insurance_company_name") companyName: String,
        @Field("policy_no") policyNo: String,
        @Field("reg_date") regDate: String,
        @Field("exp_date") expDate: String
    ): Observable<InfoResponse>

    /**
     * The credentials travel in the form body, not the URL. The Authorization header is still
     * added with whatever token Prefs holds at that moment.
     */
    @FormUrlEncoded
    @POST("driver/login")
    fun loginDriverAsync(
        @Field("email") email: String,
        @Field("password") password: String
    ): Observable<DriverLoginResponse>

    /**
     * Only the email is sent. The code used later by changePassword comes from the server's side.
     */
    @FormUrlEncoded
    @POST("driver/forgot-password")
    fun forgotPassword(@Field("email") email: String): Observable<InfoResponse>

    /**
     * Takes either the reset code sent by forgotPassword or, for a logged-in driver, the current
     * password.
     */
    @FormUrlEncoded
    @POST("driver/change-password")
    fun changePassword(
        @Field("otp_code") otpCode: String,
        @Field("new_password") newPassword: String
    ): Observable<InfoResponse>

    /**
     * Like every Observable here, this is cold. Nothing is sent until it is subscribed, and each
     * new subscription sends the request again.
     */
    @FormUrlEncoded
    @POST("driver/device")
    fun registerDeviceAsync(@Field("device_id") deviceId: String): Observable<InfoResponse>

    /**
     * A GET has no body, so the token header is the only thing that identifies the driver.
     */
    @GET("driver/profile")
    fun getProfileDetails(): Observable<ProfileResponse>

    /**
     * A null image part is left out of the request, so only the picked images are replaced.
     */
    @Multipart
    @POST("driver/profile")
    fun updateProfile(
        @Part("mobile") phoneNumber: RequestBody,
        @Part("license_no") licenceNumber: RequestBody,
        @Part licenceFront: MultipartBody.Part?,
        @Part licenceBack: MultipartBody.Part?,
        @Part blueBook: MultipartBody.Part?,
        @Part profileImage: MultipartBody.Part?,
        @Part("service_type") serviceType: RequestBody?
    ): Observable<EditProfileResponse>

    /**
     * 1 is online and 0 offline; logging out sends 0.
     */
    @FormUrlEncoded
    @POST("driver/online-status")
    suspend fun changeOnlineStatusAsync(@Field("online_status") onlineStatus: Int): Response<InfoResponse>

    /**
     * A null tripId is left out of the form.
     */
    @FormUrlEncoded
    @POST("driver/location")
    fun saveLocationAsync(
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("bearing") bearing: String,
        @Field("is_in_trip") isInTrip: String,
        @Field("trip_id") tripId: String?
    ): Observable<Response<InfoResponse>>

    /**
     * Wrapping the body in Response means an error status arrives through onNext with isSuccessful
     * false. Only I/O or parsing failures go to onError.
     */
    @GET("driver/trip-status")
    fun checkDriverTripStatus(): Observable<Response<DriverStatusResponse>>

    /**
     * Unlike checkDriverTripStatus, the body is unwrapped here, so an error status becomes an
     * onError.
     */
    @GET("driver/trips")
    fun tripHistory(): Observable<DriverTripResponse>

    /**
     * Wrapped in Response, as with the trip-status call, so the caller sees the status code as
     * well as the body.
     */
    @GET("driver/rating")
    fun fetchTotalDriverRating(): Observable<Response<RatingsResponse>>

    /**
     * Gson maps the JSON body onto NotificationData, and fields missing from the JSON are left at
     * their default values.
     */
    @GET("driver/notifications")
    fun getNotification(): Observable<NotificationData>

    /**
     * Wrapped in Response, so a failed balance lookup with an error status is still delivered as a
     * value.
     */
    @GET("driver/wallet")
    fun getBalance(): Observable<Response<WalletResponse>>

    /**
     * amount is in paisa and walletToken is the payment token from the checkout.
     */
    @FormUrlEncoded
    @POST("driver/wallet/top-up")
    fun walletTopUpAsync(
        @Field("amount") amount: String,
        @Field("token") walletToken: String
    ): Deferred<Response<InfoResponse>>

    /**
     * No parameters are sent. The server answers for the driver named by the token.
     */
    @GET("driver/rewards")
    fun getRewardAndReferralAsync(): Observable<RewardReferralResponse>

    /**
     * The Int is sent as its decimal text, so 150 becomes the form value "150".
     */
    @FormUrlEncoded
    @POST("driver/rewards/redeem")
    fun redeemRewardsAsync(@Field("reward_points") rewardPoints: Int): Observable<ApiResponse>

    /**
     * The coupon code is form-encoded as given, so characters such as spaces or "&" are
     * percent-escaped rather than splitting the field.
     */
    @FormUrlEncoded
    @POST("driver/coupons/redeem")
    fun redeemCouponCode(@Field("coupon_code") couponCode: String): Observable<ApiResponse>

    /**
     * This path has no "driver/" prefix, so it resolves directly under the base URL. The result is
     * a Response, so error statuses do not throw.
     */
    @GET("decline-messages")
    suspend fun tripDeclineMessage(): Response<DeclineMessageResponse>

    /**
     * The Double fields are sent with toString(), so 27.7 becomes "27.7". The trip request id goes
     * in the path.
     */
    @FormUrlEncoded
    @POST("trip-requests/{id}/accept")
    fun customerTripAcceptAsync(
        @Path("id") tripRequestId: Int,
        @Field("current_location") currentLocation: String,
        @Field("current_latitude") currentLatitude: Double,
        @Field("current_longitude") currentLongitude: Double
    ): Observable<Response<CustomerTripAcceptResponse>>

    /**
     * reason is the id of an entry from tripDeclineMessage.
     */
    @FormUrlEncoded
    @POST("trip-requests/{id}/decline")
    fun customerTripDeclineAsync(
        @Path("id") requestId: Int,
        @Field("reason") reason: String
    ): Observable<InfoResponse>

    /**
     * A bodyless suspend POST, where the path id is all the server receives besides the headers.
     */
    @POST("trip-requests/{id}/arrived")
    suspend fun arrivedAtCustomerLocationAsync(@Path("id") requestId: Int): Response<InfoResponse>

    /**
     * Unwrapped Observable, so an error status is delivered as an HttpException.
     */
    @POST("trip-requests/{id}/start")
    fun startTripAsync(@Path("id") requestId: Int): Observable<InfoResponse>

    /**
     * otpCode is the code the customer was given for this trip.
     */
    @FormUrlEncoded
    @POST("trip-requests/{id}/end")
    fun endTripAsync(
        @Path("id") requestId: Int,
        @Field("otp_code") otpCode: Int
    ): Observable<InfoResponse>

    /**
     * Same shape as the decline call, with reason sent as a form field next to the path id.
     */
    @FormUrlEncoded
    @POST("trip-requests/{id}/cancel")
    fun cancelBooking(
        @Path("id") tripRequestId: Int,
        @Field("reason") reason: String
    ): Observable<InfoResponse>

    /**
     * The rating and customerId are sent as decimal text. The review is sent as its own form
     * field.
     */
    @FormUrlEncoded
    @POST("trip-requests/{id}/review")
    fun reviewCustomer(
        @Path("id") tripRequest: Int,
        @Field("customer_id") customerId: Int,
        @Field("review") review: String,
        @Field("rating") rating: Int
    ): Observable<InfoResponse>

    /**
     * Defining invoke lets callers write AppApiService(prefs). Each call builds its own
     * OkHttpClient with its own connection pool.
     */
    companion object {
        /**
         * The token is read for every request, so a login or log-out takes effect on the next
         * call. Prefs already stores it as "Bearer <token>".
         */
        operator fun invoke(prefs: Prefs): AppApiService {
            // header() replaces any existing value with the same name instead of adding a second
            // one, so a request never carries two Authorization headers.
            val headerInterceptor = Interceptor { chain ->
                val request = chain.request()
                    .newBuilder()
                    .header("Authorization", prefs.accessToken)
                    .header("Accept", "application/json")
                    .build()
                // proceed hands the rewritten request to the rest of the chain. As an application
                // interceptor, this runs once per call, not again for redirects.
                chain.proceed(request)
            }

            // Only the header interceptor is added, so OkHttp's default timeouts of 10 seconds
            // apply to connect, read and write.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .build()

            // Retrofit tries call adapters in the order they are added, and each factory only
            // accepts its own return type. Gson is used only for response bodies here, because
            // @Field and @Path values use Retrofit's built-in string conversion.
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(AppApiService::class.java)
        }
    }
}
