/*
 * Singleton function object returning the same fixed success message string whenever it is called.
 */
package com.microblink.surveys

object LicenseCallSuccessNotice : () -> Any {
    override fun invoke(): Any = "license call success!"
}
