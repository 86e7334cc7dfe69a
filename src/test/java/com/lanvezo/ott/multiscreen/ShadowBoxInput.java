package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.HomeRun;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/**
 * The box's input system for injected keys (Instrumentation.sendKeySync), which Robolectric drops:
 * a key event goes to the shown screen, as the window manager sends it to the focused window.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowBoxInput extends ShadowInputManagerGlobal {

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (event instanceof KeyEvent) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Activity shown = HomeRun.shown();
                if (shown != null) {
                    shown.dispatchKeyEvent((KeyEvent) event);
                }
            });
        }
        return true;
    }
}
