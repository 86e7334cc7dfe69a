package com.lanvezo.online.utils;

import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.proxy.authen.AuthResult;

/**
 * Values that the play screens hand on with their intents and logs.
 */
public final class IntentKeyUtils {

    private IntentKeyUtils() {
    }

    /** The product codes of a play authorisation for the QoS log, as the launcher's player gives them. */
    public static String getProductCodeForQos(AuthResult authResult) {
        return MediaPlayerFragment.getProductCodeForQos(authResult);
    }
}
