/*
 * Checks BlinkReceiptSurveysSdk.initialize under Robolectric. A key completes the callback and
 * leaves the key and a client user id read from the manifest metadata on the SDK object. A blank
 * key, or a manifest with no metadata, reaches onException instead. Callback counts completions
 * and keeps the latest error, so the number of calls can be asserted.
 */
package com.microblink.surveys

import android.os.Looper
import com.microblink.core.AccessTokenManager
import com.microblink.core.InitializeCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InitializeTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Counts onComplete calls instead of flagging them, so a test can prove that each of two
     * initialize calls completed once. error holds only the most recent exception.
     */
    private class Callback : InitializeCallback {
        var completed = 0
        var error: Throwable? = null

        override fun onComplete() {
            completed++
        }

        override fun onException(e: Throwable) {
            error = e
        }
    }

    @Before
    fun reset() {
        // clientUserId lives on the SDK object and outlives a test. Clearing it first proves that
        // the "example-user" asserted later was set by initialize.
        BlinkReceiptSurveysSdk.clientUserId = null
    }

    @Test
    fun keyCompletesReadsMetaDataAndTheRefusedLicenceStoresNoToken() {
        val callback = Callback()

        BlinkReceiptSurveysSdk.initialize(context, callback, "some-key")
        // A repeated call with the same key is expected to complete again rather than be ignored,
        // which is why completed ends at 2.
        BlinkReceiptSurveysSdk.initialize(context, callback, "some-key")

        assertEquals(2, callback.completed)
        assertNull(callback.error)
        assertEquals("example-user", BlinkReceiptSurveysSdk.clientUserId)
        assertEquals("some-key", BlinkReceiptSurveysSdk.licenseKey)
        // The licence stand-in refuses on the io executor; the failure is logged on the main thread.
        val deadline = System.currentTimeMillis() + 5000
        // Two initialize calls mean two failures to wait for. Each pass runs the main looper's
        // queued tasks, then sleeps 10 ms, and the check fails the test after 5 s.
        while (ShadowLog.getLogsForTag("BlinkReceipt").count { "License call failed!" in it.msg } < 2) {
            check(System.currentTimeMillis() < deadline) { "the licence failure was never logged" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked only after both failures are logged, so a failed licence call must have stored
        // no access token.
        assertFalse(AccessTokenManager.getInstance(context).hasAccessToken())
    }

    @Test
    fun blankKeyOrAManifestWithoutMetaDataReportsAnException() {
        val callback = Callback()

        // A key of only whitespace is refused with the same message as an empty one, and completed
        // stays 0.
        BlinkReceiptSurveysSdk.initialize(context, callback, " ")

        assertEquals("license key can not be null or empty!", callback.error?.message)
        assertEquals(0, callback.completed)

        // Removes the application's metadata, so the overload without a key finds nothing to read
        // and reports the same message.
        shadowOf(context.packageManager)
            .getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData = null
        val noMetaData = Callback()
        BlinkReceiptSurveysSdk.initialize(context, noMetaData)

        assertEquals("license key can not be null or empty!", noMetaData.error?.message)
    }
}
