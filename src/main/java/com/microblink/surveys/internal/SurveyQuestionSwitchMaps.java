/*
 * Builds a lookup from SurveyQuestionType ordinal to switch case number, filled once when the
 * class loads.
 */
package com.microblink.surveys.internal;

import com.microblink.core.SurveyQuestionType;

/**
 * <p>Ordinal mappings of {@link SurveyQuestionType} used by switches over question types.</p>
 */
public final class SurveyQuestionSwitchMaps {

    public static final class QuestionTypes {
        public static final int[] CASE_BY_ORDINAL;

        static {
            int[] mapping = new int[SurveyQuestionType.values().length];
            try {
                // Only MULTIPLE_CHOICE maps to 1; other ordinals stay 0, as does this one if the
                // NoSuchFieldError is caught.
                mapping[SurveyQuestionType.MULTIPLE_CHOICE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            CASE_BY_ORDINAL = mapping;
        }
    }
}
