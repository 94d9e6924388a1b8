// Stand-in for the core SDK's device helper (not served by any registry): the identifier for the
// vendor is a random UUID made once and kept in SharedPreferences.
package com.microblink.core.internal

import android.content.Context
import java.util.UUID

object Devices {

    @JvmStatic
    fun idfv(context: Context): String {
        val preferences = context.getSharedPreferences("com.microblink.core.Devices", Context.MODE_PRIVATE)
        return preferences.getString("idfv", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("idfv", it).apply() }
    }
}
