/*
 * Shows a survey as a pager of question pages. The view is inflated under the style passed to
 * newInstance, or BlinkSurvey if none was given. While the view is resumed, each non-null survey
 * from the activity-scoped view model installs a fresh adapter with one page per question. Users
 * cannot swipe between pages. The binding exists only between onCreateView and onDestroyView.
 */
package com.microblink.surveys

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.microblink.core.Survey
import com.microblink.surveys.internal.SurveyQuestionFragment
import kotlinx.coroutines.launch
import viewbinding.ViewPagerBinding

@Keep
class SurveyFragment : Fragment() {

  private var _binding: ViewPagerBinding? = null
  private val viewModel: SurveyViewModel by activityViewModels()

  private val binding
    get() = _binding!!

  @Keep
  companion object {

    private const val NO_THEME_ID = -1

    @JvmOverloads
    @JvmStatic
    fun newInstance(@StyleRes theme: Int = NO_THEME_ID): SurveyFragment =
        SurveyFragment().also { fragment ->
          val args = Bundle()
          // A missing theme is stored as NO_THEME_ID, which theme() later maps to the default
          // style.
          args.putInt(THEME_ID_KEY, theme)
          fragment.arguments = args
        }

    const val THEME_ID_KEY = "THEME_ID_KEY"
  }

  private fun setupViewPager(survey: Survey) {
    val questionAdapter =
        object : FragmentStateAdapter(this) {
          // A survey with a null question list gives zero pages.
          override fun getItemCount(): Int = survey.questions()?.size ?: 0

          // Every page is built from the theme alone, whatever its position.
          override fun createFragment(position: Int): Fragment =
              SurveyQuestionFragment.newInstance(theme())
        }

    binding.rootPager.apply {
      adapter = questionAdapter
      isUserInputEnabled = false
    }
  }

  @StyleRes
  private fun theme(): Int {
    // Null arguments fall back to NO_THEME_ID.
    val themeId = arguments?.getInt(THEME_ID_KEY) ?: NO_THEME_ID

    // If the theme has not been set, we'll default to the BlinkSurvey theme.
    return if (themeId != NO_THEME_ID) themeId else R.style.BlinkSurvey
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Wrapping the activity in a ContextThemeWrapper applies the style only to views inflated
    // here.
    _binding =
        ViewPagerBinding.bind(
            inflater
                .cloneInContext(ContextThemeWrapper(requireActivity(), theme()))
                .inflate(R.layout.survey_fragment, container, false))

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewLifecycleOwner.lifecycleScope.launch {
      // Collection restarts on each resume, so a survey can be set up again with a new adapter.
      repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.surveyFlow.collect { survey ->
          if (survey != null) {
            setupViewPager(survey)
          }
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // After this point the binding getter throws, so nothing should touch the view.
    _binding = null
  }
}
