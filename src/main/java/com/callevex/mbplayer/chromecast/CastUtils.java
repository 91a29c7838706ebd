/*
 * Static helpers for casting media to a Cast receiver. setupCast first checks isCastApiAvailable,
 * which requires that the device is not a TV, that Play services are present and that the shared
 * CastContext can be obtained, and only then hands that context to a CastCallback.
 * playOnChromecast builds its request through getMediaInfo, which picks the stream and content
 * types from getMimeType's extension lookup, and opens MyExpandedController once the receiver
 * reports status. The connection and playback probes turn any failure into false.
 */
package com.callevex.mbplayer.chromecast;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("ALL")
public class CastUtils {

    /**
     * The callback runs only when the Cast API is usable; otherwise nothing is called, so callers
     * get no signal for the unavailable case.
     */
    public static void setupCast(Context context, CastCallback castCallback) {
        if (isCastApiAvailable(context))
            castCallback.onSuccess(CastContext.getSharedInstance(context));
    }


    public static void playOnChromecast(final AppCompatActivity activity, CastContext castContext, String url) {
        RemoteMediaClient remoteMediaClient = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }


        // The callback is registered before load, so the first status update reported afterwards
        // opens the expanded controller; unregistering inside the handler makes it fire once
        // rather than on every later update.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                super.onStatusUpdated();
                Intent intent = new Intent(activity, MyExpandedController.class);
                activity.startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }
        });
        // Autoplay starts playback on the receiver as soon as the media loads; the title is the
        // URL's file name, taken in getMediaInfo.
        remoteMediaClient.load(new MediaLoadRequestData.Builder().setMediaInfo(getMediaInfo(url)).setAutoplay(true).build());
    }


    public static MediaInfo getMediaInfo(String url) {
        String mimeType = getMimeType(url);

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
        metadata.putString(MediaMetadata.KEY_TITLE, FilenameUtils.getName(url));

        MediaInfo.Builder builder = new MediaInfo.Builder(url);
        // HLS is sent as a live stream with its MIME type swapped for the Apple form. For example,
        // a name ending in .m3u8 maps to application/x-mpegURL in getMimeType and is sent as
        // application/vnd.apple.mpegurl. Every other type is sent buffered with its type
        // unchanged.
        if (mimeType.equalsIgnoreCase("application/x-mpegURL"))
            builder.setStreamType(MediaInfo.STREAM_TYPE_LIVE).setContentType("application/vnd.apple.mpegurl");
        else
            builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(mimeType);
        builder.setMetadata(metadata);
        return builder.build();
    }

    public static boolean isConnecting(CastContext castContext) {
        // Any exception, including one caused by having no current session, is reported as not
        // connecting.
        try {
            return castContext.getSessionManager().getCurrentCastSession().isConnecting();
        } catch (Throwable tr) {
            return false;
        }
    }

    public static boolean isConnected(CastContext castContext) {
        try {
            return castContext.getSessionManager().getCurrentCastSession().isConnected();
        } catch (Throwable tr) {
            return false;
        }
    }

    /**
     * Any failure along the chain, such as a missing session or media client, counts as not
     * playing.
     */
    public static boolean isPlayingConnected(CastContext castContext) {
        try {
            return castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().isPlaying();
        } catch (Throwable tr) {
            return false;
        }
    }

    public static boolean isTv(Context context){
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if(uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The shared CastContext is requested even when the earlier checks fail; an exception there
     * returns false before isAvailable is used.
     */
    public static boolean isCastApiAvailable(Context context) {
        boolean isAvailable =
                !isTv(context)
                        && GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context)
                        == ConnectionResult.SUCCESS;
        try {
            CastContext.getSharedInstance(context);
        } catch (Exception e) {
            return false;
        }
        return isAvailable;
    }


    public static String getMimeType(String url) {
        // Unknown or missing extensions fall back to application/mp4. Matching ignores case, so
        // movie.MPD yields application/dash+xml.
        String type = "application/mp4";
        String ext = FilenameUtils.getExtension(url);
        switch (ext.toLowerCase()) {
            case "mpd":
                type = "application/dash+xml";
                break;
            case "hls":
            case "m3u8":
                type = "application/x-mpegURL";
                break;
            case "webm":
                type = "application/webm";
                break;
        }
        return type;
    }

    public static void enterFullScreen(AppCompatActivity activity, View root) {
        try {
            // Turning off decor fitting lets the layout draw behind the system bars. Any error in
            // these calls is swallowed, so the method never throws.
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(activity.getWindow(), root);
            // Hide the system bars
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            // Show a transient bar when the user swipes
            windowInsetsController.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } catch (Throwable tr) {
        }
    }
}
