// Stand-in for the core SDK's initialization callback (not served by any registry).
package com.microblink.core

interface InitializeCallback {

    fun onComplete()

    fun onException(e: Throwable)
}
