/*
 * Sends login and playlist requests to the backend and saves the results in PrefsManager. Each
 * call goes through callWithFallback, which tries the primary API client and repeats the same
 * request on the fallback client only for errors that EndpointFallback classifies as network
 * problems. Public methods return Result and do not throw exceptions.
 */
package iptv.groza.com.ua.data.repo

import iptv.groza.com.ua.core.network.EndpointFallback
import iptv.groza.com.ua.core.network.NetworkModule
import iptv.groza.com.ua.data.api.GrozaApiService
import iptv.groza.com.ua.data.api.LoginRequest
import iptv.groza.com.ua.data.prefs.PrefsManager

class GrozaRepository(
    private val prefs: PrefsManager
) {
    // Основний і запасний API-клієнти
    private val apiPrimary: GrozaApiService = NetworkModule.apiServicePrimary
    private val apiFallback: GrozaApiService = NetworkModule.apiServiceFallback

    /**
     * Обгортка: пробуємо основний бекенд, якщо впало з мережевою проблемою — пробуємо запасний.
     */
    private suspend fun <T> callWithFallback(block: suspend (GrozaApiService) -> T): T {
        // The block runs at most twice, once per client. An error from the fallback attempt
        // reaches the caller unchanged, and errors that are not network problems are rethrown from
        // the primary attempt without retrying.
        try {
            return block(apiPrimary)
        } catch (e: Throwable) {
            if (!EndpointFallback.isNetworkProblem(e)) throw e
        }
        // якщо дійшли сюди — йдемо на fallback
        return block(apiFallback)
    }

    /**
     * Логін
     */
    suspend fun login(login: String, password: String, deviceId: String): Result<Unit> {
        return try {
            val resp = callWithFallback { api ->
                api.login(LoginRequest(login, password, deviceId))
            }

            // The token, login and tariff id are stored only when the status is "ok". Any other
            // status is turned into a failure and the stored session is left as it was.
            if (resp.status == "ok") {
                prefs.token = resp.token
                prefs.login = resp.user.login
                prefs.tariffId = resp.tariff.id
                Result.success(Unit)
            } else {
                Result.failure(IllegalStateException("Invalid status: ${resp.status}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Беремо playlist URL по токену
     */
    suspend fun loadPlaylist(): Result<String> {
        // Without a saved token, this fails before any network call, so login must succeed first.
        val token = prefs.token ?: return Result.failure(IllegalStateException("No token"))
        return try {
            val resp = callWithFallback { api ->
                api.getPlaylist("Bearer $token")
            }
            if (resp.status == "ok") {
                // The URL is saved in prefs and also returned, so later reads of playlistUrl see
                // the value from the last successful call.
                prefs.playlistUrl = resp.playlist.url
                Result.success(resp.playlist.url)
            } else {
                Result.failure(IllegalStateException("Invalid status: ${resp.status}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
