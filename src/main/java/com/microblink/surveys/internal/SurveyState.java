/*
 * Models survey state as two singletons, Idle and Loaded; the private constructor blocks any other
 * subclass, so callers can compare states by identity or type.
 */
package com.microblink.surveys.internal;

import org.jetbrains.annotations.NotNull;

public abstract class SurveyState {
    private SurveyState() {
    }

    public static final class Idle extends SurveyState {
        @NotNull
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    public static final class Loaded extends SurveyState {
        @NotNull
        public static final Loaded INSTANCE = new Loaded();

        private Loaded() {
            super();
        }
    }
}
