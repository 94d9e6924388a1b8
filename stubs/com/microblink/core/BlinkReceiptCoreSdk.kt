// Stand-in for the core SDK's entry point (not served by any registry): it keeps the application
// context that every other part looks up.
package com.microblink.core

import android.content.Context

object BlinkReceiptCoreSdk {

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun applicationContext(): Context? = context

    @JvmStatic
    fun packageName(context: Context): String = context.packageName
}
