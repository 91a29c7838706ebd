/*
 * Drives the static CastUtils helpers under Robolectric with Mockito mocks in place of the Cast
 * framework. One deep-stubbed CastContext stands in for the shared instance, and its chain of
 * session manager, current session and media client returns the same mocks on every call. The
 * tests therefore reach, through that chain, the very objects CastUtils uses. They cover the
 * conditions under which setupCast runs its callback, how a URL becomes a load request, MIME type
 * and stream type, the session checks and the full-screen window flags.
 */
package com.callevex.mbplayer.chromecast;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CastContext castContext = mock(CastContext.class, RETURNS_DEEP_STUBS);
    /**
     * The activity is only instantiated, not taken through its lifecycle; the tests need only its
     * window and what it starts.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();

    /** What setupCast hands its callback; without playServices, Robolectric's own answer. */
    private CastContext setupCast(boolean playServices, boolean sharedFails) {
        // A one-element array, because the lambda can only capture effectively final variables; it
        // stays null if the callback never runs.
        CastContext[] got = {null};
        try (MockedStatic<CastContext> shared = mockStatic(CastContext.class);
             MockedStatic<GoogleApiAvailability> api = playServices ? mockStatic(GoogleApiAvailability.class, RETURNS_DEEP_STUBS) : null) {
            if (sharedFails)
                shared.when(() -> CastContext.getSharedInstance(context)).thenThrow(IllegalStateException.class);
            else
                shared.when(() -> CastContext.getSharedInstance(context)).thenReturn(castContext);
            if (api != null)
                when(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)).thenReturn(ConnectionResult.SUCCESS);
            // The lambda parameter shadows the field on purpose, so the assertion compares what
            // was handed over with the field.
            CastUtils.setupCast(context, castContext -> got[0] = castContext);
        }
        return got[0];
    }

    @Test
    public void setupCastHandsOnTheSharedContext() {
        assertSame(castContext, setupCast(true, false));
    }

    @Test
    public void setupCastCallsNothingWithoutPlayServicesOnTvOrWhenTheContextFails() {
        assertNull(setupCast(false, false));
        // Play Services are available but getSharedInstance throws, and the exception must not
        // reach the caller.
        assertNull(setupCast(true, true));
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // The same inputs as the first test now give null, so TV mode alone stops the callback.
        assertNull(setupCast(true, false));
    }

    @Test
    public void playLoadsTheUrlAndOpensTheControllerOnFirstStatus() {
        // Because of deep stubs this is the same client that playOnChromecast will get from the
        // session.
        RemoteMediaClient client = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        CastUtils.playOnChromecast(activity, castContext, "https://host/movie.mp4");

        ArgumentCaptor<MediaLoadRequestData> load = ArgumentCaptor.forClass(MediaLoadRequestData.class);
        verify(client).load(load.capture());
        assertEquals("https://host/movie.mp4", load.getValue().getMediaInfo().getContentId());
        assertTrue(load.getValue().getAutoplay());
        ArgumentCaptor<RemoteMediaClient.Callback> callback = ArgumentCaptor.forClass(RemoteMediaClient.Callback.class);
        verify(client).registerCallback(callback.capture());
        // Fires one status update by hand; the controller should then start and the callback
        // should remove itself.
        callback.getValue().onStatusUpdated();
        assertEquals(MyExpandedController.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        verify(client).unregisterCallback(callback.getValue());
    }

    @Test
    public void playWithoutAMediaClientLoadsNothing() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        // With no media client there is nothing to call load on, so the test can only check that
        // the client was asked for.
        when(session.getRemoteMediaClient()).thenReturn(null);
        CastUtils.playOnChromecast(activity, castContext, "https://host/movie.mp4");
        verify(session).getRemoteMediaClient();
    }

    @Test
    public void mediaInfoIsLiveForHlsAndBufferedOtherwise() {
        MediaInfo live = CastUtils.getMediaInfo("https://host/live/index.m3u8");
        // The title is the last path segment of the URL.
        assertEquals("index.m3u8", live.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, live.getStreamType());
        // For HLS this content type differs from the one getMimeType returns for .m3u8, so the two
        // are expected separately.
        assertEquals("application/vnd.apple.mpegurl", live.getContentType());
        MediaInfo movie = CastUtils.getMediaInfo("https://host/vod/movie.webm");
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, movie.getStreamType());
        assertEquals("application/webm", movie.getContentType());
    }

    @Test
    public void mimeTypeFollowsTheExtensionIgnoringCase() {
        assertEquals("application/dash+xml", CastUtils.getMimeType("a.mpd"));
        // A mixed-case extension still matches, so the comparison ignores case.
        assertEquals("application/x-mpegURL", CastUtils.getMimeType("a.M3u8"));
        assertEquals("application/x-mpegURL", CastUtils.getMimeType("a.hls"));
        // A name with no known extension falls back to MP4.
        assertEquals("application/mp4", CastUtils.getMimeType("a"));
    }

    @Test
    public void sessionStateIsWhatTheSessionSaysAndFalseWithoutOne() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        when(session.isConnecting()).thenReturn(true);
        when(session.isConnected()).thenReturn(true);
        when(session.getRemoteMediaClient().isPlaying()).thenReturn(true);
        // The && chain needs all three checks true while the session reports connecting, connected
        // and playing.
        assertTrue(CastUtils.isConnecting(castContext) && CastUtils.isConnected(castContext)
                && CastUtils.isPlayingConnected(castContext));
        // A null current session must make every check false, which the || chain proves.
        when(castContext.getSessionManager().getCurrentCastSession()).thenReturn(null);
        assertFalse(CastUtils.isConnecting(castContext) || CastUtils.isConnected(castContext)
                || CastUtils.isPlayingConnected(castContext));
    }

    @Test
    public void fullScreenHidesTheSystemBarsUntilASwipe() {
        Window window = activity.getWindow();
        CastUtils.enterFullScreen(activity, window.getDecorView());
        WindowInsetsController insets = window.getInsetsController();
        assertFalse(window.decorFitsSystemWindows());
        // Both bits are cleared in the requested visible types, meaning the status and navigation
        // bars were both asked to hide.
        assertEquals(0, insets.getRequestedVisibleTypes()
                & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()));
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());
    }
}
