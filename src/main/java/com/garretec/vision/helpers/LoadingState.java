/*
 * The state of an engine load: LOADING, SUCCESS with the size the loader reports, or ERROR with
 * what the loader threw.
 */
package com.garretec.vision.helpers;

public abstract class LoadingState {
    public static final class LOADING extends LoadingState {
    }

    public static final class SUCCESS extends LoadingState {
        public final int bundleSize;

        public SUCCESS(int bundleSize) {
            this.bundleSize = bundleSize;
        }
    }

    public static final class ERROR extends LoadingState {
        public final Throwable error;

        public ERROR(Throwable error) {
            this.error = error;
        }
    }
}
