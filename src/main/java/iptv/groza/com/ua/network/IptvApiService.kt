/*
 * Declares the login endpoint and returns the raw Response, so the caller can check the HTTP
 * status itself.
 */
package iptv.groza.com.ua.network

import iptv.groza.com.ua.data.dto.LoginRequestDto
import iptv.groza.com.ua.data.dto.LoginResponseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IptvApiService {

    @POST("api/v1/auth/login")
    suspend fun login(
        @Body body: LoginRequestDto
    ): Response<LoginResponseDto>
}
