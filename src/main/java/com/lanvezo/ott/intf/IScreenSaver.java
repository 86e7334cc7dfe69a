/*
 * Screen-saver control: set up with a context, fed activity show and hide events and user input,
 * pausable per page, and able to report the current activity.
 */
package com.lanvezo.ott.intf;

import android.app.Activity;
import android.content.Context;

public interface IScreenSaver {
    public void init(Context context);

    public void uninit();

    public void unpauseOnThisPage();

    public void pauseOnThisPage();

    public void onActivityHide(Activity activity);

    public void onActivityShow(Activity activity);

    public void onUserIntraction();

    public Activity getCurrentActivity();
}
