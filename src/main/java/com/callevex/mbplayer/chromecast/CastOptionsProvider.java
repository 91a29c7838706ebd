/*
 * Supplies the Cast framework's configuration: the default media receiver, launch options, and
 * media options that send both the media notification and the expanded controller to
 * MyExpandedController. The framework calls getCastOptions when it builds its shared context.
 */
package com.callevex.mbplayer.chromecast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

@SuppressWarnings("unused")
public class CastOptionsProvider implements OptionsProvider {
    @NonNull
    @Override
    public CastOptions getCastOptions(@NonNull Context context) {
        // Tapping the media notification opens the same activity that serves as the expanded
        // controller.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(MyExpandedController.class.getName()).build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(MyExpandedController.class.getName())
                .setNotificationOptions(notificationOptions)
                .build();
        // Lets the session launch on Android-based receivers as well.
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setAndroidReceiverCompatible(true)
                .build();

        return new CastOptions.Builder().setLaunchOptions(launchOptions).setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions).build();
    }

    @Nullable
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(@NonNull Context context) {
        // Null means there are no session providers beyond the built-in Cast one.
        return null;
    }
}
