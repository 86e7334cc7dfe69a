/*
 * Handles only the command equal to the voice_command_nba string: it starts the NBA action through
 * the repository's goToActivity and marks the result executed with matching feedback when the
 * launch succeeds. Any other command returns null. The package fields context and repository must
 * be assigned before onVoice is called, or it throws a NullPointerException.
 */
package com.lanvezo.ott.voice.data;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

class VoiceGlobalNbaExecuter implements OnVoiceExecute {

    Context context;

    VoiceGlobalTagRepository repository;

    @Override
    public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
        VoiceExecuteResult result = null;
        if (context.getResources().getString(R.string.voice_command_nba).equals(command)) {
            result = VoiceExecuteResult.create();

            //open nba app
            Intent intent = new Intent("bestv.ott.action.appframework.nba");
            intent.putExtra("params", "nba");
            // goToActivity limits the intent to this app's package and returns false on any
            // exception, which selects the not-installed feedback.
            boolean success = repository.goToActivity(
                    context, intent
            );

            result.setExecuted(success);
            if (success) {
                result.setFeedback(R.string.voice_command_nba_installed);
            }else {
                result.setFeedback(R.string.voice_command_nba_not_install);
            }
        }
        return result;
    }
}
