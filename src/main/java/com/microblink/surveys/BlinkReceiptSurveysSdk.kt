/*
 * Sets up the surveys SDK on top of the core SDK. initialize picks a license key and client user
 * id, taking arguments first and then manifest meta-data, and loads any stored access token. When
 * a key is present, it starts a license check that runs off the calling thread. callLicenseService
 * returns a Task that succeeds at once if a token is already held; otherwise it succeeds after a
 * background license request stores a new token through AccessTokenManager. initialize is
 * synchronized, so concurrent calls run one at a time, and the core SDK is initialized first
 * because every later step reads its application context.
 */
package com.microblink.surveys

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.Keep

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.microblink.core.AccessToken
import com.microblink.core.AccessTokenManager
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.InitializeCallback
import com.microblink.core.License
import com.microblink.core.internal.Devices
import com.microblink.core.internal.ExecutorSupplier
import com.microblink.core.internal.services.LicenseServiceImpl
import com.microblink.logcat.LogcatManager

@Keep
object BlinkReceiptSurveysSdk {

    /**
     * Set true only on a first call with a non-blank key and reset by a blank one; the two
     * non-blank branches of initialize differ only in setting it.
     */
    @Volatile
    private var sdkInitialized = false

    /**
     * Filled from the manifest key com.microblink.ClientUserId during initialize only while still
     * null, so a value set earlier is kept.
     */
    @JvmStatic
    @get:JvmName("clientUserId")
    @set:JvmName("clientUserId")
    var clientUserId: String? = null

    /**
     * initialize overwrites this with its licenseKey argument, so a key set before initialize is
     * lost unless passed again; a null argument lets the manifest supply it.
     */
    @JvmStatic
    @get:JvmName("licenseKey")
    @set:JvmName("licenseKey")
    var licenseKey: String? = null

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun initialize(
        context: Context,
        complete: InitializeCallback? = null,
        licenseKey: String? = null
    ) {
        // Runs first because AccessTokenManager and callLicenseService both need the context the
        // core SDK holds.
        BlinkReceiptCoreSdk.initialize(context.applicationContext)
        this.licenseKey = licenseKey
        val appInfo: ApplicationInfo? = try {
            // On API 33 and up the int-flags overload is deprecated, so the flag is wrapped in
            // ApplicationInfoFlags.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            }
        } catch (e: Exception) {
            // A failed lookup is logged and treated as having no meta-data, so only the argument
            // can supply a key.
            LogcatManager.event().exception { e }
            null
        }
        // Manifest meta-data fills only values that are still null, so values set in code win; a
        // missing key, or a manifest with no meta-data, leaves the value null.
        appInfo?.takeIf { it.metaData != null }?.let {
            if (clientUserId == null)
                it.metaData.getString("com.microblink.ClientUserId")?.let { clientUserId = it }
            if (this.licenseKey == null)
                it.metaData.getString("com.microblink.LicenseKey")?.let { this.licenseKey = it }
        }
        // A null, empty or whitespace-only key ends setup: the stored token is still loaded, but
        // no license check runs and the callback gets an error instead of onComplete.
        if (this.licenseKey.isNullOrBlank()) {
            AccessTokenManager.getInstance(
                BlinkReceiptCoreSdk.applicationContext()
                    ?: throw IllegalArgumentException("failed to obtain context from core sdk")
            ).loadAccessToken()
            sdkInitialized = false
            complete?.onException(Throwable("license key can not be null or empty!"))
            return
        }
        // On a repeat call with a valid key, the token is reloaded and the check is run again
        // without changing the flag.
        if (sdkInitialized) {
            AccessTokenManager.getInstance(
                BlinkReceiptCoreSdk.applicationContext()
                    ?: throw IllegalArgumentException("failed to obtain context from core sdk")
            ).loadAccessToken()
            val licenseTask = callLicenseService()
            licenseTask
                .addOnSuccessListener { LogcatManager.event().debug { "license check completed" } }
                .addOnFailureListener { e -> LogcatManager.event().exception { e } }
            // onComplete fires as soon as the check starts, so it does not mean the license was
            // accepted; the check's outcome is only logged.
            complete?.onComplete()
            return
        }
        AccessTokenManager.getInstance(
            BlinkReceiptCoreSdk.applicationContext()
                ?: throw IllegalArgumentException("failed to obtain context from core sdk")
        ).loadAccessToken()
        sdkInitialized = true
        val licenseTask = callLicenseService()
        licenseTask
            .addOnSuccessListener { LogcatManager.event().debug { "license check completed" } }
            .addOnFailureListener { e -> LogcatManager.event().exception { e } }
        complete?.onComplete()
    }

    @JvmStatic
    @JvmName("versionCode")
    fun versionCode(context: Context): String? = try {
        // Any failure to read the resource yields null, which then becomes the sdkVersion sent in
        // the license request.
        context.getString(R.string.surveys_version_code)
    } catch (e: Exception) {
        LogcatManager.event().exception { e }
        null
    }

    @JvmStatic
    @JvmName("versionName")
    fun versionName(context: Context): String? = try {
        context.getString(R.string.surveys_version_name)
    } catch (e: Exception) {
        LogcatManager.event().exception { e }
        null
    }

    private fun callLicenseService(): Task<Boolean> {
        val taskCompletionSource = TaskCompletionSource<Boolean>()
        val context = BlinkReceiptCoreSdk.applicationContext() ?: throw IllegalArgumentException(
            "Required value was null."
        )
        // A held token makes the task succeed with no network call, so after one successful check
        // later initialize calls skip the request.
        if (AccessTokenManager.getInstance(context).hasAccessToken()) {
            LogcatManager.event().debug { "access token found!" }
            taskCompletionSource.setResult(true)
            return taskCompletionSource.task
        }
        try {
            // If submitting to the IO executor throws, the outer catch fails the task on the
            // calling thread instead.
            ExecutorSupplier.getInstance().io().execute {
                try {
                    val os = "Android ${Build.VERSION.RELEASE}"
                    // Build.MODEL goes into both type and deviceModel, and location is sent as
                    // null.
                    val license = License.newBuilder()
                        .name(BlinkReceiptCoreSdk.packageName(context))
                        .token(licenseKey)
                        .type(Build.MODEL)
                        .idfv(Devices.idfv(context))
                        .location(null)
                        .os(os)
                        .sdkVersion(versionName(context))
                        .deviceModel(Build.MODEL)
                        .deviceName(Build.DEVICE)
                        .manufacturer(Build.MANUFACTURER)
                        .androidRelease(Build.VERSION.RELEASE)
                        .apiLevel(Build.VERSION.SDK_INT)
                        .build()
                    val response = LicenseServiceImpl().checkLicense(license)
                    val token = response.token()
                    // Both conditions are needed; for example a success response with an empty
                    // token fails the task with "License call failed!".
                    if (response.success() && !token.isNullOrBlank()) {
                        val accessToken = AccessToken(response.id(), token)
                        // Storing the token is what makes the next hasAccessToken check return
                        // true.
                        AccessTokenManager.getInstance(
                            BlinkReceiptCoreSdk.applicationContext()
                                ?: throw IllegalArgumentException("Required value was null.")
                        ).currentAccessToken(accessToken)
                        taskCompletionSource.setResult(true)
                        return@execute
                    }
                    taskCompletionSource.setException(Exception("License call failed!"))
                } catch (exception: Exception) {
                    LogcatManager.event().exception { exception }
                    taskCompletionSource.setException(exception)
                }
            }
        } catch (exception: Exception) {
            LogcatManager.event().exception { exception }
            taskCompletionSource.setException(exception)
        }
        return taskCompletionSource.task
    }
}
