/*
 * Client for the app's server: one call posts a user's progress as form fields, one fetches the
 * server time, and both run asynchronously. The shared callback below turns each outcome into
 * either the success lambda with the body text or the failure lambda.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import android.content.Context
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's server, at the address in the server_url string. */
class RetrofitManager(context: Context) {

    interface Api {
        @FormUrlEncoded
        @POST("progress")
        fun progress(@Field("userId") userId: String, @Field("token") token: String, @Field("data") data: String): Call<ResponseBody>

        @GET("time")
        fun time(): Call<ResponseBody>
    }

    /**
     * No converter is added, so every reply arrives as a raw ResponseBody and is read as text.
     */
    private val api = Retrofit.Builder().baseUrl(context.getString(R.string.server_url)).build().create(Api::class.java)

    fun sendProgress(userId: String, token: String, data: String, onSuccess: () -> Unit, onFailure: () -> Unit) =
            api.progress(userId, token, data).enqueue(callback({ onSuccess() }, onFailure))

    /** The server's clock, in milliseconds. */
    fun getTime(onSuccess: (Long) -> Unit) = api.time().enqueue(callback({ onSuccess(it.trim().toLong()) }, {}))

    private fun callback(onSuccess: (String) -> Unit, onFailure: () -> Unit) = object : Callback<ResponseBody> {
        // A non-2xx status goes to onFailure just as a network error does; a success reads the
        // whole body as one string. For getTime that string is trimmed and parsed as a Long, and
        // its failures reach an empty lambda.
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) =
                if (response.isSuccessful) onSuccess(response.body()!!.string()) else onFailure()

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onFailure()
    }
}
