/*
 * Carries login, password and device identifier, with Gson writing deviceId under the JSON key
 * device_id.
 */
package iptv.groza.com.ua.data.network

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    val login: String,
    val password: String,
    @SerializedName("device_id") val deviceId: String
)
