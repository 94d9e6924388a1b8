/*
 * Checks that versionCode and versionName return the library's surveys_version_code and
 * surveys_version_name strings, comparing against those same resources rather than any fixed
 * value.
 */
package com.microblink.surveys

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VersionTest {

    @Test
    fun versionCodeAndNameReadTheirOwnResources() {
        val context = RuntimeEnvironment.getApplication()

        assertEquals(context.getString(R.string.surveys_version_code), BlinkReceiptSurveysSdk.versionCode(context))
        assertEquals(context.getString(R.string.surveys_version_name), BlinkReceiptSurveysSdk.versionName(context))
    }
}
