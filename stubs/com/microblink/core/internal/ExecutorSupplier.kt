// Stand-in for the core SDK's executors (not served by any registry).
package com.microblink.core.internal

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ExecutorSupplier private constructor() {

    private val io: Executor = Executors.newCachedThreadPool()

    fun io(): Executor = io

    companion object {
        private val supplier = ExecutorSupplier()

        @JvmStatic
        fun getInstance(): ExecutorSupplier = supplier
    }
}
