/*
 * Builds Retrofit API clients for the primary and fallback media hosts on one shared OkHttp
 * client, each created lazily on first access. Both parse JSON with Gson.
 */
package iptv.groza.com.ua.core.network

import iptv.groza.com.ua.data.api.GrozaApiService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    private const val BASE_URL_PRIMARY = "https://media-primary.example/"
    private const val BASE_URL_FALLBACK = "https://media-backup.example/"

    /**
     * One client backs both Retrofit instances, so they share its connection pool and timeouts.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit requires the base URL to end with a slash, as both constants do.
     */
    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiServicePrimary: GrozaApiService by lazy {
        createRetrofit(BASE_URL_PRIMARY).create(GrozaApiService::class.java)
    }

    val apiServiceFallback: GrozaApiService by lazy {
        createRetrofit(BASE_URL_FALLBACK).create(GrozaApiService::class.java)
    }

    /**
     * Recomputed on each read, but it always yields the primary service.
     */
    val apiService: GrozaApiService
        get() = apiServicePrimary
}
