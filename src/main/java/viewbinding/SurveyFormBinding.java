package viewbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds every view of the survey form; all fields are final and non-null, set once in the
 * constructor.
 */
public final class SurveyFormBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RadioGroup optionsGroup;

  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final AppCompatTextView questionCount;

  @NonNull
  public final AppCompatTextView questionDescription;

  @NonNull
  public final AppCompatEditText answerInput;

  @NonNull
  public final ProgressBar surveyProgress;

  /**
   * Arguments must be passed in this exact order; several share a type, so swapping two text views
   * compiles but binds the wrong widgets.
   */
  public SurveyFormBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton btnBack, @NonNull AppCompatTextView customTitleText,
      @NonNull LinearLayout questionsContainer, @NonNull RadioGroup radioGroupAnswers,
      @NonNull AppCompatButton submitButton, @NonNull AppCompatTextView textViewQuestion,
      @NonNull AppCompatTextView textViewQuestionDescription,
      @NonNull AppCompatEditText textanswer, @NonNull ProgressBar textprogressBar) {
    this.rootView = rootView;
    this.backButton = btnBack;
    this.titleText = customTitleText;
    this.container = questionsContainer;
    this.optionsGroup = radioGroupAnswers;
    this.submitButton = submitButton;
    this.questionCount = textViewQuestion;
    this.questionDescription = textViewQuestionDescription;
    this.answerInput = textanswer;
    this.surveyProgress = textprogressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The scroll view is the layout root, so adding it to a parent brings the whole form,
    // including the questions container and progress bar.
    return rootView;
  }
}
