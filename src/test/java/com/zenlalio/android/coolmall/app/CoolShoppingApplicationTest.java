/*
 * Checks that the application Robolectric creates is a CoolShoppingApplication, that both
 * getInstance accessors return that same object, and that its start has already initialized the
 * image loader.
 */
package com.zenlalio.android.coolmall.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.CP_CoolMallApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoolShoppingApplicationTest {

    @Test
    public void onCreateRunsItsWholeInitInTheMainProcess() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CoolShoppingApplication);
        assertSame(app, CoolShoppingApplication.getInstance());
        assertSame(app, CP_CoolMallApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
