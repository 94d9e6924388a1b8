/*
 * Shows one survey question at a time in a themed form and turns the user's answer into a
 * SurveyResponse for the view model shared with the activity. While the view is RESUMED, the view
 * model's question flow runs through QuestionMapperCollector and StateCollector into renderState.
 * renderState clears the form, fills in progress and text, and then calls one of three setup
 * methods by answer type. Each setup method adds the answer views and wires the submit button.
 * binding exists only between onCreateView and onDestroyView, and the setup methods rely on
 * viewInflater, which onCreateView assigns.
 */
package com.microblink.surveys.internal

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import com.microblink.core.SurveyResponse
import com.microblink.surveys.R
import com.microblink.surveys.SurveyFragment
import com.microblink.surveys.SurveyViewModel
import kotlinx.coroutines.launch
import viewbinding.SurveyFormBinding

internal class SurveyQuestionFragment : Fragment() {
    internal val viewModel: SurveyViewModel by activityViewModels()
    private var binding: SurveyFormBinding? = null
    private lateinit var viewInflater: LayoutInflater

    internal val mapper = SurveyQuestionMapper()

    companion object {
        @JvmField
        var instanceCount = 0

        // The theme resource id travels in the arguments Bundle, so onCreateView can read it again
        // when the fragment is recreated.
        fun newInstance(theme: Int) = SurveyQuestionFragment().apply {
            arguments = Bundle().apply { putInt(SurveyFragment.THEME_ID_KEY, theme) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity = requireActivity()
        val themeId = arguments?.getInt(SurveyFragment.THEME_ID_KEY)

        // A missing or -1 theme id falls back to the default survey theme
        val layoutTheme = when (themeId) {
            null, -1 -> R.style.BlinkSurvey
            else -> themeId
        }

        // A cloned inflater with a theme wrapper makes the form and every answer view inflated
        // later through viewInflater use the survey theme instead of the activity's theme.
        viewInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, layoutTheme)
        )
        // No parent is given, so the root gets no layout params from a container; the fragment
        // machinery attaches it.
        val root = viewInflater.inflate(R.layout.survey_question_fragment, null, false)

        // Looks up a child view that the layout must contain
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(id)
                )

        // Fails fast with the missing resource name if the layout lacks any of these views, rather
        // than failing later in renderState.
        findRequiredView<FrameLayout>(R.id.answer_container)
        val closeButton = findRequiredView<AppCompatImageButton>(R.id.close_button)
        val multipleAnswersAccepted = findRequiredView<AppCompatTextView>(R.id.multiple_answers_accepted_text)
        val multipleChoiceContainer = findRequiredView<LinearLayout>(R.id.multiple_choice_answer_container)
        val multipleChoiceRadioGroup = findRequiredView<RadioGroup>(R.id.multiple_choice_radio_group)
        val nextButton = findRequiredView<AppCompatButton>(R.id.next_button)
        val questionCount = findRequiredView<AppCompatTextView>(R.id.question_count_text_view)
        val questionDescription = findRequiredView<AppCompatTextView>(R.id.question_text)
        val questionInput = findRequiredView<AppCompatEditText>(R.id.survey_free_text_edit_text)
        val surveyProgress = findRequiredView<ProgressBar>(R.id.survey_progress_view)

        // The cast requires the layout's root to be a ScrollView; any other root type throws
        // ClassCastException here.
        binding = SurveyFormBinding(
            root as ScrollView,
            closeButton,
            multipleAnswersAccepted,
            multipleChoiceContainer,
            multipleChoiceRadioGroup,
            nextButton,
            questionCount,
            questionDescription,
            questionInput,
            surveyProgress,
        )

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below that state, so a new collection begins on every resume. Because it is tied to
            // viewLifecycleOwner, it also ends before onDestroyView clears binding.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.surveyQuestionFlow.collect(
                    QuestionMapperCollector(
                        StateCollector(this@SurveyQuestionFragment),
                        this@SurveyQuestionFragment
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view references once the view is gone; renderState and the setup methods
        // use binding!!, so calling them after this point throws.
        binding = null
    }

    /**
     * Redraws the whole form for one question, leaving no views or selection from the previous
     * one. Submit starts disabled; the choice listeners enable it once an answer is selected.
     */
    internal fun renderState(state: SurveyQuestionModel) {
        with(binding!!) {

            closeButton.setOnClickListener {
                onQuitClicked(it)
            }
            submitButton.isEnabled = false
            // Old checkboxes and radio buttons are removed before the new answers are added, so
            // answers never pile up across questions.
            container.removeAllViews()
            optionsGroup.removeAllViews()
            // Clearing the check can fire the radio group's existing listener with View.NO_ID,
            // which keeps submit disabled.
            optionsGroup.clearCheck()
            answerInput.setText("")

            surveyProgress.progress = state.currentProgress
            surveyProgress.max = state.totalProgress

            questionCount.text = SpannableStringBuilder(
                String.format(
                    getString(R.string.surveys_question_count_text),
                    state.questionCount,
                    state.totalQuestionCount
                )
            ).apply {
                // Bolds as many leading characters as questionCount has digits. For example,
                // questionCount 12 gives the range 0 to 2.
                setSpan(StyleSpan(Typeface.BOLD), 0, state.questionCount.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            questionDescription.text = state.questionText

            val answerModel = state.answerType

            // The answer type supplies each visibility, so only the views that belong to that type
            // are shown.
            answerInput.visibility = answerModel.freeTextVisibility
            container.visibility = answerModel.answerContainerVisibility
            // The multiple-answers note follows the answer container, so it shows only when that
            // container is visible.
            multipleAnswersAcceptedText.visibility = answerModel.answerContainerVisibility
            optionsGroup.visibility = answerModel.multipleChoiceVisibility

            when (answerModel) {
                is AnswerType.MultipleChoiceMultipleAnswerQuestion -> addMultipleChoiceAnswers(
                    answerModel
                )
                is AnswerType.MultipleChoiceSingleAnswerQuestion -> addSingleChoiceAnswers(
                    answerModel
                )
                AnswerType.FreeText -> setupFreeTextAnswer()
            }

            // The last question labels the button as submit; every other question labels it as
            // next.
            submitButton.text = if (state.isLastQuestion){
                getString(R.string.surveys_submit)
            }else
                getString(R.string.surveys_next)
        }
    }

    /**
     * Adds one radio button per answer to the options group and wires submit for a single choice.
     * Each button's view id is set to the answer id, so the group's checked id is the answer id
     * sent back.
     */
    fun addSingleChoiceAnswers(question: AnswerType.MultipleChoiceSingleAnswerQuestion) {
        with(binding!!) {
            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            // The dimension is in pixels; toInt drops the fraction. One params object is shared by
            // all buttons.
            val bottomMargin = resources.getDimension(R.dimen.blink_survey_multiple_choice_answer_margin_bottom)

            layoutParams.bottomMargin = bottomMargin.toInt()

            question.answerModels.forEach { answer ->
                val radioButton = viewInflater
                    .inflate(
                        R.layout.multiple_choice_answer_radio_button,
                        optionsGroup,
                        false
                    ) as AppCompatRadioButton
                with(radioButton) {
                    id = answer.answerId
                    text = answer.text
                    optionsGroup.addView(radioButton, layoutParams)
                }
            }

            // RadioGroup passes the checked id; View.NO_ID means nothing is checked.
            optionsGroup.setOnCheckedChangeListener { group, checkedId ->
                onSingleChoiceChanged(
                    group,
                    checkedId
                )
            }
            submitButton.setOnClickListener { view ->
                onSingleSubmitClicked(
                    view
                )
            }
        }
    }

    /**
     * Adds one checkbox per answer to the answer container rather than the radio group, so several
     * answers can be checked at once. Each checkbox's id is set to its answer id.
     */
    fun addMultipleChoiceAnswers(question: AnswerType.MultipleChoiceMultipleAnswerQuestion) {
        with(binding!!) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            val bottomMargin = resources.getDimension(R.dimen.blink_survey_multiple_choice_answer_margin_bottom)

            layoutParams.bottomMargin = bottomMargin.toInt()

            question.answerModels.forEach { answer ->
                val checkbox = viewInflater
                    .inflate(R.layout.multiple_choice_answer_checkbox, container, false) as AppCompatCheckBox
                with(checkbox) {
                    id = answer.answerId
                    text = answer.text
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        onMultipleChoiceChanged(buttonView, isChecked)
                    }
                    container.addView(checkbox, layoutParams)
                }
            }

            submitButton.setOnClickListener { view ->
                onMultipleSubmitClicked(view)
            }
        }
    }

    /**
     * Wires the text input and submit button for a free-text question; the text was already
     * cleared in renderState.
     */
    fun setupFreeTextAnswer() {
        with(binding!!) {
            answerInput.addTextChangedListener(BlankTextWatcher(this))
            submitButton.setOnClickListener { view ->
                onFreeTextSubmitClicked(view)
            }
        }
    }

    private fun onQuitClicked(view: View){
        viewModel.quitSurvey()
    }

    private fun SurveyFormBinding.onSingleChoiceChanged(
        group: RadioGroup?,
        checkedId: Int
    ) {
        // Submit is enabled only while a radio button is checked.
        submitButton.isEnabled = checkedId != View.NO_ID
    }

    private fun SurveyFormBinding.onSingleSubmitClicked(view: View) {
        // This is the answer id that addSingleChoiceAnswers set on the checked button. It is
        // wrapped in a one-item list for the response.
        val submittedOptions = optionsGroup.checkedRadioButtonId
        val userResponse = SurveyResponse.newBuilder()
            .answersSelected(listOf(submittedOptions))
            .build()
        viewModel.recordUserResponse(userResponse)
    }

    private fun SurveyFormBinding.onMultipleChoiceChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Scans every checkbox on each change instead of keeping a count. For example, check A,
        // check B, uncheck A leaves submit enabled; unchecking B then disables it.
        submitButton.isEnabled =
            container.children.any { it is AppCompatCheckBox && it.isChecked }
    }

    private fun SurveyFormBinding.onMultipleSubmitClicked(view: View) {
        // Collects the answer ids of the checked boxes in the order they appear in the container.
        val submittedOptions = container.children
            .filter { it is AppCompatCheckBox && it.isChecked }
            .map { it.id }
            .toList()
        val userResponse = SurveyResponse.newBuilder()
            .answersSelected(submittedOptions)
            .build()
        viewModel.recordUserResponse(userResponse)
    }

    private fun SurveyFormBinding.onFreeTextSubmitClicked(view: View) {
        // The text is sent exactly as typed, with no trimming.
        val freeTextAnswer = answerInput.text.toString()
        val userResponse = SurveyResponse.newBuilder()
            .freeText(freeTextAnswer)
            .build()
        viewModel.recordUserResponse(userResponse)
    }

}
