/*
 * Holds one multiple-choice option as its numeric id and a text that may be null.
 */
package survey.answers

data class MultipleChoiceAnswerModel(val answerId: Int, val text: String?)
