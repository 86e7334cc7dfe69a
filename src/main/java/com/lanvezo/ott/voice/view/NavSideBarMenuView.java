/*
 * An image view for the navigation side bar. It registers a single voice command keyed by the
 * show-navside string, matched by its content description and by both the show and cancel phrases.
 * It answers every executed command by simulating a click.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航文件夹控件
 */

public class NavSideBarMenuView extends BestvImageView {

    public NavSideBarMenuView(Context context) {
        this(context, null);
    }

    public NavSideBarMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavSideBarMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavSideBarMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // The map has one key, and its synonym list also contains that key string. Saying the show
        // phrase, the cancel phrase or the content description therefore all map to the same
        // command.
        HashMap<String, List<String>> map = new HashMap<>();
        List<String> synonyms = new ArrayList<>();
        synonyms.add(getContentDescription().toString());
        synonyms.add(getResources().getString(R.string.voice_command_show_navside));
        synonyms.add(getResources().getString(R.string.voice_command_cancel_navside));
        map.put(getResources().getString(R.string.voice_command_show_navside), synonyms);
        return new VoiceRegBag(map);
    }

    @Override
    public VoiceExecuteResult executeVoice(String voiceCommand, Intent voiceIntent) {
        // The result is created with true and the incoming command before performClick runs, so it
        // is the same whatever the click does.
        VoiceExecuteResult result = VoiceExecuteResult.create(true, voiceCommand);
        performClick();
        return result;
    }
}
