/*
 * Singleton function object that returns a fixed success message each time it is invoked.
 */
package com.microblink.surveys

object LicenseCallSuccessLog : () -> Any {
    override fun invoke(): Any = "license call success!"
}
