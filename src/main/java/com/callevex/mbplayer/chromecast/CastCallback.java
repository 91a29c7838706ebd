/*
 * Callback that receives the shared CastContext once casting is confirmed to be available.
 */
package com.callevex.mbplayer.chromecast;

import com.google.android.gms.cast.framework.CastContext;

public interface CastCallback {

    void onSuccess(CastContext castContext);
}
