/*
 * Builds the app-wide voice tags for the home and "my TV" commands. Each tag takes its phrases
 * from VoiceTagRepository and gets an inline executer. The executer compares the command with a
 * string resource, starts an activity inside this app's package, and returns an executed result
 * with feedback. It returns null when the command differs or the launch fails. The singleton keeps
 * no state of its own.
 */
package com.lanvezo.ott.voice.data;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;

public class VoiceGlobalTagRepository {

    private VoiceGlobalTagRepository(){}

    public static final VoiceGlobalTagRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Class initialisation creates the single instance on the first getInstance call, even when
     * the first calls come from several threads at once.
     */
    private static class SingletonHolder {
        private static final VoiceGlobalTagRepository INSTANCE = new VoiceGlobalTagRepository();
    }

    public VoiceTag getGlobalMyTvTag(final Context context) {
        VoiceRegBag myTvBag = VoiceTagRepository.getInstance().getGlobalMyTvRegBag(context);
        // There is no response view and no feedback, so execute depends entirely on the executer
        // set below.
        VoiceTag voiceTag = new VoiceTag(
                myTvBag,
                null,
                null
        );
        voiceTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                if (context.getResources().getString(R.string.voice_command_mytv).equals(command)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    //执行：我的电视语音
                    if (goToActivity(
                            context,
                            new Intent("bestv.ott.action.record")
                    )) {
                        result.setExecuted(true);
                        result.setFeedback(R.string.voice_command_mytv_feedback);
                        return result;
                    }
                }
                // On a different command or a failed launch the executer returns null rather than
                // a not-executed result.
                return null;
            }
        });
        return voiceTag;
    }

    public VoiceTag getGlobalHomeTag(final Context context) {
        VoiceRegBag homeBag = VoiceTagRepository.getInstance().getGlobalHomeRegBag(context);
        VoiceTag voiceTag = new VoiceTag(
                homeBag,
                null,
                null
        );
        voiceTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                // Same pattern as the my-TV tag, but with the home command and the launcher
                // action.
                if (context.getResources().getString(R.string.voice_command_home).equals(command)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    //执行：首页语音
                    if (goToActivity(
                            context,
                            new Intent("bestv.ott.action.launcher")
                    )) {
                        result.setExecuted(true);
                        result.setFeedback(R.string.voice_command_home_feedback);
                        return result;
                    }
                }
                return null;
            }
        });
        return voiceTag;
    }

    public boolean goToActivity(Context context, Intent intent) {
    try {
            // setPackage limits resolution to this app, so an action handled only by another app
            // throws and gives false. A non-activity context without FLAG_ACTIVITY_NEW_TASK also
            // makes startActivity throw, which is caught the same way.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
            return true;
        }catch (Exception e) {
            VoiceLogUtils.debug(
                    "VoiceGlobalTagRepository",
                    "==> goToSearchActivity: exception = " + e.getMessage()
            );
            return false;
        }
    }


}
