package com.callevex.mbplayer.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {

    @Test
    public void manifestNamesTheProviderAndItGivesTheAppsOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(
                "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();

        CastOptions options = provider.getCastOptions(context);
        assertEquals("CC1AD845", options.getReceiverApplicationId());
        assertTrue(options.getLaunchOptions().getAndroidReceiverCompatible());
        assertEquals(MyExpandedController.class.getName(),
                options.getCastMediaOptions().getExpandedControllerActivityClassName());
        assertEquals(MyExpandedController.class.getName(),
                options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
        assertNull(provider.getAdditionalSessionProviders(context));
    }
}
