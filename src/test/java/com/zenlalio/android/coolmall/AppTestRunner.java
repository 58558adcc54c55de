package com.zenlalio.android.coolmall;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http left to the class path: android-all holds a few classes of an
 * older Apache client under the same names (its SSLSocketFactory among them), which would hide
 * those of httpclient 4.5 that the app's NetUtil runs on and break its https requests.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // Robolectric shares one sandbox among equal configurations, and the packages not
                // acquired take no part in that equality: a class named here does, so these tests
                // get a sandbox of their own whatever ran before them
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
