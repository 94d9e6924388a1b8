/*
 * Holds direct references to the views of a survey question form rooted at a ScrollView: close and
 * submit buttons, question text and count, a note on multiple answers, an options radio group, a
 * free-text answer field, a container and a progress bar. The constructor only stores the views it
 * is given, and getRoot hands back the scroll view.
 */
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

public final class SurveyFormBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatTextView multipleAnswersAcceptedText;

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

  public SurveyFormBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton closeButton,
      @NonNull AppCompatTextView multipleAnswersAcceptedText,
      @NonNull LinearLayout container, @NonNull RadioGroup optionsGroup,
      @NonNull AppCompatButton submitButton, @NonNull AppCompatTextView questionCount,
      @NonNull AppCompatTextView questionDescription,
      @NonNull AppCompatEditText answerInput, @NonNull ProgressBar surveyProgress) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.multipleAnswersAcceptedText = multipleAnswersAcceptedText;
    this.container = container;
    this.optionsGroup = optionsGroup;
    this.submitButton = submitButton;
    this.questionCount = questionCount;
    this.questionDescription = questionDescription;
    this.answerInput = answerInput;
    this.surveyProgress = surveyProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the ScrollView rather than container, so ViewBinding users receive the form's
    // outermost view.
    return rootView;
  }
}
