package com.callevex.mbplayer.chromecast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The expanded controller screen that the Cast notification and playOnChromecast open.
 */
public class MyExpandedController extends ExpandedControllerActivity {
}
