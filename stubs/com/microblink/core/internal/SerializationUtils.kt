// Stand-in for the core SDK's shared Gson (not served by any registry).
package com.microblink.core.internal

import com.google.gson.Gson

object SerializationUtils {

    @JvmField
    val gson: Gson = Gson()
}
