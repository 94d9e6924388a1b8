// Stand-in for the core SDK's access token store (not served by any registry): the token is kept
// as JSON in SharedPreferences.
package com.microblink.core

import android.content.Context
import com.microblink.core.internal.SerializationUtils

class AccessTokenManager private constructor(context: Context) {

    private val preferences =
        context.getSharedPreferences("com.microblink.core.AccessToken", Context.MODE_PRIVATE)

    fun loadAccessToken(): AccessToken? =
        preferences.getString(TOKEN_KEY, null)?.let {
            SerializationUtils.gson.fromJson(it, AccessToken::class.java)
        }

    fun hasAccessToken(): Boolean = !loadAccessToken()?.token().isNullOrBlank()

    fun currentAccessToken(accessToken: AccessToken) {
        preferences.edit().putString(TOKEN_KEY, SerializationUtils.gson.toJson(accessToken)).apply()
    }

    companion object {
        private const val TOKEN_KEY = "access_token"

        @JvmStatic
        fun getInstance(context: Context): AccessTokenManager =
            AccessTokenManager(context.applicationContext ?: context)
    }
}
