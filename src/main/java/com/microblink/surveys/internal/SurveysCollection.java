/*
 * Holds the list of survey responses that Gson fills from a JSON field named "collection".
 */
package com.microblink.surveys.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.internal.services.SurveyResponse;

import java.util.List;

public class SurveysCollection {

    @SerializedName("collection")
    private List<SurveyResponse> surveys;

    @Nullable
    public List<SurveyResponse> surveys() {
        // Null when the JSON lacks a "collection" field, because nothing in this class assigns the
        // list.
        return surveys;
    }

    @Override
    public String toString() {
        return "SurveysCollection{" +
               "surveys=" + surveys +
               '}';
    }
}
