package com.android.internal.util;

/**
 * Stand-in for a hidden Android framework interface that older Android versions had and that
 * Fresco 1.5.0's image pipeline still uses; the android-all 35 jar that hosts the app under
 * Robolectric no longer holds it. Used only on the test class path.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
