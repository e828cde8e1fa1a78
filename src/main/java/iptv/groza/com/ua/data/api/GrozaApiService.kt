/*
 * Retrofit endpoints for logging in and for fetching the playlist with an authorization header.
 */
package iptv.groza.com.ua.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface GrozaApiService {

    /**
     * The leading slash makes the path resolve from the host root, ignoring any path in the base
     * URL.
     */
    @POST("/api/v1/auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    @GET("/api/v1/playlist")
    suspend fun getPlaylist(
        @Header("Authorization") authHeader: String,
    ): PlaylistResponse
}
