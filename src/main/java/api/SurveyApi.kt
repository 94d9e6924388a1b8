/*
 * Declares Retrofit suspend endpoints for fetching and submitting surveys, with the full URL
 * supplied on each call.
 */
package api

import com.microblink.surveys.internal.AnsweredSurvey
import com.microblink.surveys.internal.SurveysCollection
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal interface SurveyApi {

    @GET
    suspend fun fetchSurveys(@Url url: String, @QueryMap parameters: Map<String, String>): SurveysCollection

    /**
     * The response body is read as an untyped list.
     */
    @POST
    suspend fun submitSurvey(@Url url: String, @Body survey: AnsweredSurvey): List<Any>
}
