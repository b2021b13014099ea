/*
 * Declares the server's HTTP endpoints as a Retrofit interface whose methods return coroutine
 * Deferred values, and builds the client that serves them. Callers write
 * Api.instance.call(...).await(): the coroutine adapter wraps each call in a Deferred, Gson parses
 * the body into the declared type, and an interceptor attaches the shared token. The companion's
 * token and uid are shared by every built client, and setting either also hands it to
 * Camera4GManager so both sides hold the same value.
 */
package m.mifan.module4.ui.profile

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.Deferred
import m.mifan.module4.Camera4GManager
import m.mifan.module4.dv.monitorevent.EventList
import m.mifan.module4.ui.dvlist.DvItem
import m.mifan.module4.ui.profile.oss.UpTokenRequest
import m.mifan.module4.ui.profile.oss.UploadParams
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps Map<String, Any> parameters as plain Map<String, Object> instead of wildcard types, which
 * Retrofit rejects as parameter types.
 */
@JvmSuppressWildcards
interface Api {
    /**
     * A leading slash resolves from the host root and a bare path from the base URL's path; with a
     * base URL that is only a host and "/", both forms give the same URL.
     */
    @GET("/api/account/info")
    fun getUserInfo() : Deferred<UserInfo>

    @POST("api/account/register")
    fun sinUp(@Body params: Map<String, Any>) : Deferred<ApiResult>

    @FormUrlEncoded
    @POST("api/login/oauth/authorize")
    fun sinIn(@FieldMap params: Map<String, String>) : Deferred<SignInResult>

    @POST("api/thirdparty/register")
    fun sinUpOther(@Body params: Map<String, Any>) : Deferred<OtherSignUpResult>

    @POST("/api/account/prefect")
    fun updateUserInfo(@Body params: Map<String, Any>) : Deferred<ApiResult>

    @POST("/api/aliyun/uptoken")
    fun getUploadParams(@Body params: UpTokenRequest) : Deferred<UploadParams>

    /**
     * Each map value becomes one form field through its toString().
     */
    @FormUrlEncoded
    @POST("/api/terminal/sync")
    fun push(@FieldMap params: Map<String, Any>) : Deferred<ResponseBody>

    @FormUrlEncoded
    @POST("/api/terminal/auth/sync")
    fun pushSignIn(@FieldMap params: Map<String, Any>) : Deferred<ResponseBody>

    @POST("api/device/create")
    fun dvAdd(@Body params: Map<String, Any>) : Deferred<ApiResult>

    @FormUrlEncoded
    @POST("api/device/modify")
    fun dvModify(@FieldMap params: Map<String, Any>) : Deferred<ApiResult>

    /**
     * The id fills {id}, so id 7 posts to api/device/7/remove.
     */
    @POST("api/device/{id}/remove")
    fun dvRemove(@retrofit2.http.Path("id") id:Int) : Deferred<ApiResult>
    @GET("api/device/mine")
    fun dvGetList() : Deferred<List<DvItem>>

    @GET("/api/device/push/messages")
    fun getMonitorEventList(@Query("userId") userId: Int, @Query("page") page: Int, @Query("pageSize") pageSize: Int) :Deferred<EventList>

    companion object {
        private const val HOST = "http://api.example:88/"

        var token: String = ""
            set(value) {
                field = value
                Camera4GManager.getInstance().updateToken(value)
            }

        var uid: String = ""
            set(value) {
                field = value
                Camera4GManager.getInstance().updateUid(value)
            }

        // built on each use, so that the api.host property (a test's stand-in server) applies
        val instance: Api get() =
            Retrofit.Builder()
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("api.host", HOST))
                .client(
                    OkHttpClient().newBuilder()
                        .addInterceptor(object : Interceptor {
                            override fun intercept(chain: Interceptor.Chain): Response {
                                val builder = chain.request().newBuilder()
                                // With an empty token no Authorization header is sent, so calls
                                // made before sign-in go out unauthenticated.
                                if (token.isNotEmpty()) {
                                    builder.addHeader("Authorization", "Bearer $token")
                                }
                                val response = chain.proceed(builder.build())
                                // Rewrite 400 responses to 200
                                return if (response.code() == 400)
                                    // Retrofit reports non-2xx replies as an HttpException from
                                    // await; turning 400 into 200 lets Gson parse the error body
                                    // into the declared result type instead.
                                    response.newBuilder().code(200).build()
                                else response
                            }
                        })
                        .build()
                )
                .build()
                .create(Api::class.java)
    }
}
