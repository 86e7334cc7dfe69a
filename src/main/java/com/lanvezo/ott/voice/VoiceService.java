/*
 * Handles voice commands that reach the app through the voice framework's AppService. onCreate
 * creates the Feedback and registers two listeners. The app listener picks an action from the
 * intent's "_command" extra (search, two fixed web targets or the app store) and then reports a
 * result string. The video-intent listener opens search with the first word of the "text" extra.
 * Every launch pins the intent to this app's own package, and a launch exception becomes a false
 * return.
 */
package com.lanvezo.ott.voice;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.iflytek.xiri.AppService;
import com.iflytek.xiri.Feedback;

public class VoiceService extends AppService {
    /**
     * Created in onCreate. The app listener calls begin and then feedback on it once per command,
     * so it must exist before any command arrives.
     */
    private Feedback mFeedback;

    @Override
    protected void onInit() {
    }

    /**
     * Reduces recognised text to its first space-separated word: "  hello world " trims to "hello
     * world" and returns "hello". Null or empty input gives "", which goToSearchActivity treats as
     * no search term. Only the space character splits, so tabs stay inside the word.
     */
    private String getVoiceInput(String input) {

        if (TextUtils.isEmpty(input)) {
            return "";
        }

        input = input.trim();

        if (input.contains(" ")) {
            return input.substring(0, input.indexOf(" "));
        }

        return input;
    }

    /**
     * Both listeners check this first; a false return makes them log and return before touching
     * Feedback or starting anything.
     */
    boolean isVoiceEnable() {
        return true;
    }

    /**
     * Passes input as the "param" extra, or no extra when it is null or empty. Returns false only
     * when startActivity throws, which the app listener turns into the search error feedback.
     */
    private boolean goToSearchActivity(String input) {

        boolean ret = true;
        try {
            Intent intent = new Intent("bestv.ott.action.search");
            intent.setPackage(getPackageName());
            if (!TextUtils.isEmpty(input)) {
                intent.putExtra("param", input);
            }
            // NEW_TASK is required because a Service, not an Activity, starts the screen; setFlags
            // replaces any flags set earlier.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.d("VoiceService", "==> " + "goToSearchActivity" + ": " + "exception = " + e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * Restricts the intent to this app's package, so only this app's activities can match the
     * action. addFlags keeps any flags the caller already set.
     */
    private boolean goToActivity(Intent intent) {
        boolean ret = true;
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.d("VoiceService", "==> " + "goToSearchActivity" + ": " + "exception = " + e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Splits on colons and keys piece 0 (the action) under 0 and piece 1 under
     * Intent.FILL_IN_DATA, dropping any later pieces: "a.b:x|y:z" gives {0:"a.b",
     * FILL_IN_DATA:"x|y"}. Empty input returns null.
     */
    private SparseArray<String> parseUri(String uri) {
        SparseArray<String> keyMap = new SparseArray<String>();
        if (TextUtils.isEmpty(uri)) {
            Log.i("VoiceService", "position uri is null");
            return null;
        }
        String[] keyParts = uri.split(":");
        for (int i = 0; i < keyParts.length; i++) {
            String key = keyParts[i];
            if (i == 0) {
                keyMap.put(0, key);
            } else if (i == 1) {
                keyMap.put(Intent.FILL_IN_DATA, key);
            }
        }
        return keyMap;
    }

    /**
     * The second piece travels as the "param" extra, not as intent data. An empty string returns
     * false without launching anything; a string with no colon launches the bare action.
     */
    private boolean startActivityByUri(String uri) {
        boolean startSuccess = false;

        SparseArray<String> keyMap = parseUri(uri);
        if (keyMap == null || keyMap.size() <= 0) {
            return startSuccess;
        }

        String action = keyMap.get(0);
        if (action == null) {
            return startSuccess;
        }

        String url = keyMap.get(Intent.FILL_IN_DATA);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (url != null) {
            intent.putExtra("param", url);
        }

        startSuccess = goToActivity(intent);
        return startSuccess;
    }

    @Override
    public void onCreate() {
        setVideoIntentListener(mBesTVVoiceListener);
        mFeedback = new Feedback(this);
        setAppListener(mAppListener);
        super.onCreate();
    }

    private AppService.IAppListener mAppListener = new AppService.IAppListener() {

        @Override
        public void onExecute(Intent intent) {

            // Stays empty for an unrecognised command, and feedback is still sent with it at the
            // end.
            String feedback = "";
            if (!isVoiceEnable()) {
                Log.i("VoiceService", "onExecute voice close");
                return;
            }

            Log.d("VoiceService", "onExecute " + Uri.decode(intent.toURI()));
            mFeedback.begin(intent);
            String command = intent.getStringExtra("_command");
            Log.d("VoiceService", "==> " + "onExecute" + ": " + "command = " + command);
            if ("search".equals(command)) {
                if (goToSearchActivity(null)) {
                    feedback = VoiceService.this.getString(R.string.voice_command_search_feedback);
                } else {
                    feedback = VoiceService.this.getString(R.string.voice_command_search_feedback_error);
                }
            } else if ("nba".equals(command)) {
                if (startActivityByUri("bestv.ott.action.web:APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15")) {
                    feedback = VoiceService.this.getString(R.string.voice_command_nba_installed);
                } else {
                    feedback = VoiceService.this.getString(R.string.voice_command_nba_not_install);
                }

            } else if ("fa".equals(command)) {

                if (startActivityByUri("bestv.ott.action.web:APP_PL10|YC_LOOKING_SERVER")) {
                    feedback = VoiceService.this.getString(R.string.voice_command_fa_installed);
                } else {
                    feedback = VoiceService.this.getString(R.string.voice_command_fa_not_install);
                }
            } else if ("appstore".equals(command)) {
                Intent appStoreIntent = new Intent("bestv.ott.action.appstore");
                if (goToActivity(appStoreIntent)) {
                    feedback = VoiceService.this.getString(R.string.voice_command_appstore_installed);
                } else {
                    feedback = VoiceService.this.getString(R.string.voice_command_appstore_not_install);
                }
            }

            mFeedback.feedback(feedback, 2);
        }
    };

    private IVideoIntentListener mBesTVVoiceListener = new IVideoIntentListener() {

        @Override
        public void onExecute(Intent intent) {

            if (!isVoiceEnable()) {
                Log.i("VoiceService", "onExecute voice close");
                return;
            }

            Log.d("VoiceService", "==> " + "onExecute" + ": " + "intent = " + intent.toUri(0));

            String resultStr = intent.getStringExtra("text");
            String input = getVoiceInput(resultStr);

            // The launch result is ignored, and this path sends no Feedback.
            goToSearchActivity(input);
        }
    };

}
