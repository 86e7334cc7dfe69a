/*
 * Singleton that keeps the application context and supplies the registration bags and command
 * checks for voice control. Each bag factory reads a command name and a phrase array from
 * resources and adds them through VoiceRegBag, editing the phrases unless isEdit is false. The
 * query helpers classify a command in one of two ways: by comparing it with a string resource, or
 * by matching the voice intent's "_action" extra against the action codes. setContext must run
 * before VoiceExecuteResult resolves int feedback through getContext.
 */
package com.lanvezo.ott.voice.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceRegBag;

import java.util.Arrays;
import java.util.List;

public class VoiceTagRepository {
    private VoiceTagRepository(){}

    public static final VoiceTagRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VoiceTagRepository INSTANCE = new VoiceTagRepository();
    }

    /**
     * The application context is stored instead of the one passed in, so this long-lived singleton
     * does not keep an activity alive.
     */
    private Context mContext;
    public void setContext(Context context) {
        // Only the first non-null context is kept and later calls are ignored. A null argument
        // still logs but leaves the field unset, so a later call can fill it.
        if (mContext == null) {
            Log.i("VoiceTagRepository", "context init...");
            if (context != null) {
                mContext = context.getApplicationContext();
            }
        }
    }

    /**
     * Returns null until setContext has received a non-null context.
     */
    public Context getContext() {
        return mContext;
    }

    /**通用命令语音注册*/
    public VoiceRegBag getGlobalHomeRegBag(Context context) {
        Resources resources = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // Home phrases are edited, so each also gets the three PREFIX forms and, when it ends in a
        // number, a Chinese-number form.
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_home),
                getVoices(resources, R.array.voices_home)
        );
        return regBag;
    }

    public VoiceRegBag getGlobalMyTvRegBag( Context context) {
        Resources resources = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_mytv),
                getVoices(resources, R.array.voices_mytv)
        );
        return regBag;
    }
    /**页跳转命令语音注册*/
    public VoiceRegBag getPageRegBag( Context context) {
        Resources resources = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_page),
                getVoices(resources, R.array.voices_page)
        );
        return regBag;
    }
    public VoiceRegBag getNextPageRegBag( Context context) {
        Resources resources = context.getResources();

        VoiceRegBag regBag = new VoiceRegBag();
        // Page-turn phrases are stored as given, with no prefixes, and the feedback string serves
        // as the command key.
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_next_page_feedback),
                getVoices(resources, R.array.voices_nextpage),
                false
        );
        return regBag;
    }
    public VoiceRegBag getPrePageRegBag( Context context) {
        Resources resources = context.getResources();

        VoiceRegBag regBag = new VoiceRegBag();
        // Same as next page: the phrases are unedited and the key is the previous-page feedback
        // string.
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_prev_page_feedback),
                getVoices(resources, R.array.voices_prepage),
                false
        );
        return regBag;
    }

    /* 集操作 */
    public VoiceRegBag getEpisodeRegBag( Context context) {
        Resources resources = context.getResources();

        VoiceRegBag regBag = new VoiceRegBag();
        // Only the episode phrases stay unedited; the other three groups go through editing. If
        // two of these resources resolve to the same string, the later addCommands call replaces
        // the earlier entry.
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_episode),
                getVoices(resources, R.array.voices_episode),
                false
        );
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_episode_UI),
                getVoices(resources, R.array.voices_episode_UI)
        );
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_next_piece),
                getVoices(resources, R.array.voices_next_piece)
        );
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_prev_piece),
                getVoices(resources, R.array.voices_prev_piece)
        );
        return regBag;
    }

    public VoiceRegBag getPlayerRegBag(Context context, boolean isSupportSmallScreen) {
        Resources resources = context.getResources();

        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_play),
                getVoices(resources, R.array.voices_play)
        );
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_pause),
                getVoices(resources, R.array.voices_pause)
        );
        //是否支持小屏播放决定退出播放的词条
        if (isSupportSmallScreen) {
            regBag.addCommands(
                    getCommand(resources, R.string.voice_command_exit_play),
                    getVoices(resources, R.array.voices_exit_play)
            );
        }else {
            regBag.addCommands(
                    getCommand(resources, R.string.voice_command_exit_play),
                    getVoices(resources, R.array.voices_exit_play_back)
            );
        }
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_restart),
                getVoices(resources, R.array.voices_restart)
        );
        // Seek phrases are stored unedited, without prefix variants.
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_seek),
                getVoices(resources, R.array.voices_seek),
                false
        );
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_fplay),
                getVoices(resources, R.array.voices_fplay)
        );
        regBag.addCommands(
                getCommand(resources, R.string.voice_command_splay),
                getVoices(resources, R.array.voices_splay)
        );
        return regBag;
    }


    /**
     * Resources.getString throws Resources.NotFoundException for an id it cannot find.
     */
    private static String getCommand(Resources resources, int cmdId) {
        return resources.getString(cmdId);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array. With isEdit false, VoiceRegBag
     * stores this list directly, so any later add to it throws UnsupportedOperationException.
     */
    private static List<String> getVoices(Resources resources, int voiceId) {
        return Arrays.asList(
                resources.getStringArray(voiceId)
        );
    }

    /**语音命令查询*/

    /*页处理*/
/*命令码*/
    public final String VOICE_ACTION = "_action";
    /**
     * Page action codes compared with the "_action" extra. They are instance fields, so callers
     * reach them through getInstance().
     */
    public final String VOICE_ACTION_PAGE_NEXT = "NEXT";
    public final String VOICE_ACTION_PAGE_PREV = "PREV";
    public final String VOICE_ACTION_PAGE_INDEX = "INDEX";

    /**
     * Playback action codes, read from the same "_action" extra as the page codes.
     */
    public final String VOICE_ACTION_PLAY_SEEK = "SEEK";
    public final String VOICE_ACTION_PLAY_FORWARD = "FORWARD";
    public final String VOICE_ACTION_PLAY_BACKWARD = "BACKWARD";
/*参数码*/
    public final String VOICE_INDEX_PARAM = "index";
    /**
     * Extra key names for the parameters that come with these actions.
     */
    public final String VOICE_OFFSET_PARAM = "offset";
    public final String VOICE_POSITION_PARAM = "position";

    public String getVoiceAction(Intent voiceIntent) {
        // A null intent and a missing extra both give null, which equals no action code, so every
        // intent-based check then returns false.
        return voiceIntent != null ? voiceIntent.getStringExtra(VOICE_ACTION) : null;
    }

    public boolean isPageAction(Intent voiceIntent) {
        String action = getVoiceAction(voiceIntent);
        // True for any of the three page codes. The same NEXT, PREV and INDEX codes also serve
        // episode stepping in the helpers below.
        return VOICE_ACTION_PAGE_NEXT.equals(action)
                || VOICE_ACTION_PAGE_PREV.equals(action)
                || VOICE_ACTION_PAGE_INDEX.equals(action);
    }

    public boolean isNextPageOrEpisode(String voiceAction) {
        return  VOICE_ACTION_PAGE_NEXT.equals(voiceAction);
    }

    public boolean isPrevPageOrEpisode(String voiceAction) {
        return  VOICE_ACTION_PAGE_PREV.equals(voiceAction);
    }

    public boolean isIndexPageOrEpisode(String voiceAction) {
        return  VOICE_ACTION_PAGE_INDEX.equals(voiceAction);
    }

    /*播放器处理*/
    public boolean isPlay(Context context, String command) {
        // Each check loads the resource string on every call and calls equals on that string, so a
        // null command just returns false.
        return context.getResources().getString(R.string.voice_command_play).equals(command);
    }

    public boolean isPause(Context context, String command) {
        return context.getResources().getString(R.string.voice_command_pause).equals(command);
    }

    public boolean isPlayExit(Context context, String command) {
        // Only one exit command string exists, whichever phrase array was registered for it in
        // getPlayerRegBag.
        return context.getResources().getString(R.string.voice_command_exit_play).equals(command);
    }

    public boolean isRestart(Context context, String command) {
        return context.getResources().getString(R.string.voice_command_restart).equals(command);
    }

    public boolean isForward(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PLAY_FORWARD.equals(command);
    }

    public boolean isBackward(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PLAY_BACKWARD.equals(command);
    }

    public boolean isSeek(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PLAY_SEEK.equals(command);
    }
    public boolean isFullScreenPlay(Context context, String command) {
        return context.getResources().getString(R.string.voice_command_fplay).equals(command);
    }
    public boolean isSmallScreenPlay(Context context, String command) {
        return context.getResources().getString(R.string.voice_command_splay).equals(command);
    }

    public boolean isPieceNext(Context context, String command) {
        // The piece and episode checks match the command names registered in getEpisodeRegBag.
        return context.getResources().getString(R.string.voice_command_next_piece).equals(command);
    }
    public boolean isPiecePrev(Context context, String command) {
        return context.getResources().getString(R.string.voice_command_prev_piece).equals(command);
    }
    public boolean isSelectEpisode(Context context, String command) {
        return context.getResources().getString(R.string.voice_command_episode_UI).equals(command);
    }


    public String getVoiceIndexPrev() {
        // A fixed prefix string, returned as is on every call.
        return "bestv_index_";
    }


}
