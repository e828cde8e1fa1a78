/*
 * Channel model that can travel in a Bundle or Intent through Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, because values are read back by position.
 */
package iptv.groza.com.ua.ui.live

import android.os.Parcel
import android.os.Parcelable

/**
 * Модель каналу.
 */
data class LiveChannel(
    val id: Int,                 // ID
    val name: String,            // назва каналу
    val url: String,             // повна URL для програвача
    val tvgId: String? = null,   // tvgId
    val tvgName: String? = null, // tvg-name
    val group: String = "Інше",  // група
    val logoUrl: String? = null  // URL логотипу
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(tvgId)
        dest.writeString(tvgName)
        dest.writeString(group)
        dest.writeString(logoUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LiveChannel> {
        override fun createFromParcel(parcel: Parcel): LiveChannel = LiveChannel(parcel)
        override fun newArray(size: Int): Array<LiveChannel?> = arrayOfNulls(size)
    }
}
