/*
 * Declares a public class in this package with no members.
 */
package survey.answers

class SurveyRequestHelper
