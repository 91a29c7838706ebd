package com.callevex.mbplayer.chromecast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyExpandedControllerTest {

    private MyExpandedController open(CastSession session) {
        CastContext castContext = mock(CastContext.class, RETURNS_DEEP_STUBS);
        when(castContext.getSessionManager().getCurrentCastSession()).thenReturn(session);
        try (MockedStatic<CastContext> shared = mockStatic(CastContext.class)) {
            shared.when(() -> CastContext.getSharedInstance(any(Context.class))).thenReturn(castContext);
            return Robolectric.buildActivity(MyExpandedController.class).setup().get();
        }
    }

    @Test
    public void showsExpandedControlsWithACastSession() {
        CastSession session = mock(CastSession.class, RETURNS_DEEP_STUBS);
        when(session.isConnected()).thenReturn(true);
        MyExpandedController screen = open(session);
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.button_play_pause_toggle));
    }

    @Test
    public void finishesWithoutACastSession() {
        assertTrue(open(null).isFinishing());
    }
}
