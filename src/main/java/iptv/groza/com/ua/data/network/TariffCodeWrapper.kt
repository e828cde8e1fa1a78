/*
 * Wraps a nullable tariff code string, used as the tariff field of PlaylistResponse.
 */
package iptv.groza.com.ua.data.network

data class TariffCodeWrapper(
    val code: String?
)
