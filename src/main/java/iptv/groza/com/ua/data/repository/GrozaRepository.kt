/*
 * Sends the login request through the shared API service and turns every failure into an
 * Exception, so callers get either a response with status "ok" and a non-blank token or an
 * exception carrying a message.
 */
package iptv.groza.com.ua.data.repository

import iptv.groza.com.ua.data.dto.LoginRequestDto
import iptv.groza.com.ua.data.dto.LoginResponseDto
import iptv.groza.com.ua.network.ApiClient

class GrozaRepository {

    private val api = ApiClient.apiService

    suspend fun login(email: String, password: String): LoginResponseDto {
        // The email is trimmed, but the password is sent exactly as given.
        val body = LoginRequestDto(
            login = email.trim(),
            password = password,
            device_id = "android-tv"
        )

        val resp = api.login(body)

        if (!resp.isSuccessful) {
            throw Exception("HTTP ${resp.code()}: ${resp.message()}")
        }

        val data = resp.body() ?: throw Exception("Порожня відповідь від сервера")

        // Успішна HTTP-відповідь, але status != "ok" або порожній token = логічна помилка
        if (data.status != "ok" || data.token.isNullOrBlank()) {
            val msg = data.detail?.message ?: "Помилка авторизації"
            throw Exception(msg)
        }

        return data
    }
}
