/*
 * The host activity for ExampleLauncher. It initializes WorkManager and the SDK, and finishes once
 * the activity's SurveyViewModel reports completion. It then loads the surveys and hands the first
 * to that view model before adding SurveyFragment, which shares the same activity-scoped view
 * model.
 */
package com.microblink.surveys.example

import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import com.microblink.core.InitializeCallback
import com.microblink.surveys.BlinkReceiptSurveysSdk
import com.microblink.surveys.SurveyFragment
import com.microblink.surveys.SurveyLoader
import com.microblink.surveys.SurveyViewModel

/** The example host: initializes the SDK and WorkManager, loads the surveys, shows the first. */
class ExampleActivity : FragmentActivity() {

    private val viewModel: SurveyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WorkManager.initialize(applicationContext, Configuration.Builder().build())
        BlinkReceiptSurveysSdk.initialize(this, object : InitializeCallback {
            override fun onComplete() = Unit

            override fun onException(e: Throwable) {
                Log.e("Example", "initialize failed", e)
            }
        }, "example-licence-key")
        viewModel.surveyCompletionLiveData.observe(this) { completed -> if (completed) finish() }
        // The listener is bound to this activity. A failed load yields an empty list, so a failure
        // also reaches the finish() below.
        SurveyLoader().load().addOnSuccessListener(this) { surveys ->
            val survey = surveys.firstOrNull() ?: return@addOnSuccessListener finish()
            viewModel.survey(survey)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SurveyFragment.newInstance())
                .commit()
        }
    }
}
