// Stand-in for the core SDK's logger (not served by any registry): events go to android.util.Log.
package com.microblink.logcat

import android.util.Log

object LogcatManager {

    private const val TAG = "BlinkReceipt"

    @JvmStatic
    fun event(): LogcatManager = this

    fun debug(message: () -> Any) {
        Log.d(TAG, message().toString())
    }

    fun exception(throwable: () -> Throwable) {
        val error = throwable()
        Log.e(TAG, error.toString(), error)
    }
}
