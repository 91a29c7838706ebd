/*
 * Checks the app's Cast setup under Robolectric. The first test follows the manifest: it reads the
 * provider class name from application meta-data, builds that class by name and checks the options
 * it returns. The second opens the expanded controller while a mocked shared CastContext reports
 * either a connected session or none.
 */
package com.callevex.mbplayer.chromecast;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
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
        // Building by name needs a no-argument constructor, and a renamed provider without a
        // matching manifest entry fails here at Class.forName.
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();

        CastOptions options = provider.getCastOptions(context);
        assertEquals("CC1AD845", options.getReceiverApplicationId());
        assertTrue(options.getLaunchOptions().getAndroidReceiverCompatible());
        assertEquals(MyExpandedController.class.getName(),
                options.getCastMediaOptions().getExpandedControllerActivityClassName());
        assertEquals(MyExpandedController.class.getName(),
                options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
        // The provider is expected to return null, not an empty list.
        assertNull(provider.getAdditionalSessionProviders(context));
    }

    private MyExpandedController openExpandedController(CastSession session) {
        // Deep stubs let the whole session-manager chain be stubbed in one line.
        CastContext castContext = mock(CastContext.class, RETURNS_DEEP_STUBS);
        when(castContext.getSessionManager().getCurrentCastSession()).thenReturn(session);
        // The static mock is active only inside this block, so the activity has to be built and
        // set up here, while getSharedInstance still answers with the mock.
        try (MockedStatic<CastContext> shared = mockStatic(CastContext.class)) {
            shared.when(() -> CastContext.getSharedInstance(any(Context.class))).thenReturn(castContext);
            return Robolectric.buildActivity(MyExpandedController.class).setup().get();
        }
    }

    @Test
    public void expandedControllerShowsControlsWithASessionAndFinishesWithoutOne() {
        CastSession session = mock(CastSession.class, RETURNS_DEEP_STUBS);
        when(session.isConnected()).thenReturn(true);
        MyExpandedController screen = openExpandedController(session);
        assertFalse(screen.isFinishing());
        // This id comes from the Cast framework's own resources, which shows that the stock
        // controller layout was inflated.
        assertNotNull(screen.findViewById(R.id.button_play_pause_toggle));
        // With no current session the same screen is expected to finish at once.
        assertTrue(openExpandedController(null).isFinishing());
    }
}
