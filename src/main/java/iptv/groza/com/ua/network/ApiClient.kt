/*
 * Holds one process-wide Retrofit instance and API service, both built lazily on first access,
 * with Gson set to lenient for response parsing.
 */
package iptv.groza.com.ua.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    private const val BASE_URL = "https://192.168.0.47/"

    private val gson: Gson = GsonBuilder()
        .setLenient()   // щоб краще парсив "кривий" JSON
        .create()

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * This depends on retrofit, so reading apiService first also builds retrofit.
     */
    val apiService: IptvApiService by lazy {
        retrofit.create(IptvApiService::class.java)
    }
}
