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
  public final AppCompatImageButton btnBack;

  @NonNull
  public final AppCompatTextView customTitleText;

  @NonNull
  public final LinearLayout questionsContainer;

  @NonNull
  public final RadioGroup radioGroupAnswers;

  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final AppCompatTextView textViewQuestion;

  @NonNull
  public final AppCompatTextView textViewQuestionDescription;

  @NonNull
  public final AppCompatEditText textanswer;

  @NonNull
  public final ProgressBar textprogressBar;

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
    this.btnBack = btnBack;
    this.customTitleText = customTitleText;
    this.questionsContainer = questionsContainer;
    this.radioGroupAnswers = radioGroupAnswers;
    this.submitButton = submitButton;
    this.textViewQuestion = textViewQuestion;
    this.textViewQuestionDescription = textViewQuestionDescription;
    this.textanswer = textanswer;
    this.textprogressBar = textprogressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The scroll view is the layout root, so adding it to a parent brings the whole form,
    // including the questions container and progress bar.
    return rootView;
  }
}
