// Stand-in for the core SDK's licence service (not served by any registry): a licence server that
// can't be had here, so every licence is refused and no token is ever issued.
package com.microblink.core.internal.services

import com.microblink.core.License

class LicenseServiceImpl {

    fun checkLicense(license: License): LicenseResponse = LicenseResponse(false, null, null)
}
