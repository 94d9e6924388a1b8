// Stand-in for the core SDK's access token (not served by any registry), as the licence service
// issues it.
package com.microblink.core

class AccessToken(private val id: String?, private val token: String) {

    fun id(): String? = id

    fun token(): String = token
}
