package com.lanvezo.ott.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base dialog: while it shows on a BesTVBaseActivity, the activity's voice scene takes its voice
 * commands from this dialog instead of from the screen behind it.
 */
public class BesTVBaseDialog extends Dialog {

    public BesTVBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BesTVBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setVoiceDialog(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BesTVBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setVoiceDialog(null);
        }
    }

    private BesTVBaseActivity getBaseActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof BesTVBaseActivity) {
                return (BesTVBaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
