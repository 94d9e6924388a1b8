// Stand-in for the core SDK's licence service answer (not served by any registry).
package com.microblink.core.internal.services

class LicenseResponse(
    private val success: Boolean,
    private val id: String?,
    private val token: String?
) {

    fun success(): Boolean = success

    fun id(): String? = id

    fun token(): String? = token
}
