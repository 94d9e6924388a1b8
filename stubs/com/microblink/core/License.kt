// Stand-in for the core SDK's licence request (not served by any registry): what the licence
// service is asked with.
package com.microblink.core

class License private constructor(
    val name: String?,
    val token: String?,
    val type: String?,
    val idfv: String?,
    val location: String?,
    val os: String?,
    val sdkVersion: String?,
    val deviceModel: String?,
    val deviceName: String?,
    val manufacturer: String?,
    val androidRelease: String?,
    val apiLevel: Int
) {

    class Builder {
        private var name: String? = null
        private var token: String? = null
        private var type: String? = null
        private var idfv: String? = null
        private var location: String? = null
        private var os: String? = null
        private var sdkVersion: String? = null
        private var deviceModel: String? = null
        private var deviceName: String? = null
        private var manufacturer: String? = null
        private var androidRelease: String? = null
        private var apiLevel = 0

        fun name(name: String?) = apply { this.name = name }
        fun token(token: String?) = apply { this.token = token }
        fun type(type: String?) = apply { this.type = type }
        fun idfv(idfv: String?) = apply { this.idfv = idfv }
        fun location(location: String?) = apply { this.location = location }
        fun os(os: String?) = apply { this.os = os }
        fun sdkVersion(sdkVersion: String?) = apply { this.sdkVersion = sdkVersion }
        fun deviceModel(deviceModel: String?) = apply { this.deviceModel = deviceModel }
        fun deviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun manufacturer(manufacturer: String?) = apply { this.manufacturer = manufacturer }
        fun androidRelease(androidRelease: String?) = apply { this.androidRelease = androidRelease }
        fun apiLevel(apiLevel: Int) = apply { this.apiLevel = apiLevel }

        fun build() = License(
            name, token, type, idfv, location, os, sdkVersion, deviceModel, deviceName,
            manufacturer, androidRelease, apiLevel
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
