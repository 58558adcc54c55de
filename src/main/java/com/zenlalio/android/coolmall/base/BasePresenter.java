/*
 * Lifecycle contract for presenters: start and stop, with no arguments or results.
 */
package com.zenlalio.android.coolmall.base;

public interface BasePresenter {
        void start();

        void stop();
}
