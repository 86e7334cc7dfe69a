/*
 * Builds the map from a command name to the spoken phrases that trigger it. Command keys lose
 * their spaces. Each phrase is trimmed and stored together with a copy for every PREFIX entry. A
 * phrase ending in a number also gets a form with that number changed to Chinese, with its own
 * prefixed copies. addOriginCommands and addCommands with isEdit false store phrases unchanged,
 * and a repeated key replaces the earlier entry.
 */
package com.lanvezo.ott.voice.base;

import android.text.TextUtils;

import com.lanvezo.ott.voice.utils.NumChineseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VoiceRegBag {

    /**
     * Prepended to each edited keyword, so every phrase gives up to four spoken variants.
     */
    public static final List<String> PREFIX = Arrays.asList("打开", "进入", "我想看");

    /* 词条-命令容器 */
    private HashMap<String, List<String>> mCommands;

	public VoiceRegBag() {
        this(new HashMap<String, List<String>>());
	}

	/**
	 * The keyword must not be null, because editKeywords calls trim on it.
	 */
	public VoiceRegBag(String command, String keyword) {
        String rightCmd = removeCommandSpace(command);
        List<String> edKeywords = editKeywords(keyword);
		HashMap<String, List<String>> commands = new HashMap<String, List<String>>();
		commands.put(rightCmd, edKeywords);
		mCommands = commands;
	}

    public VoiceRegBag(HashMap<String, List<String>> commands) {
        mCommands = commands;
    }

	public HashMap<String, List<String>> getCommands() {
		return mCommands;
	}

    public void addCommands(HashMap<String, List<String>> commands) {
        for(String key : commands.keySet()) {
            List<String> voices = commands.get(key);
            // Null or empty phrase lists are skipped, so they never overwrite an existing entry
            // under the same key.
            if (voices == null || voices.size() <= 0) continue;

            String rightCmd = removeCommandSpace(key);
            List<String> edVoices = editKeywords(voices);

            //put edited
            mCommands.put(rightCmd, edVoices);
        }
    }



    public void addOriginCommands(HashMap<String, List<String>> commands) {
        for(String key : commands.keySet()) {
            List<String> voices = commands.get(key);
            if (voices == null || voices.size() <= 0) continue;

            mCommands.put(key, voices);
        }
    }

    public void addCommands(String command, List<String> keywords) {
        addCommands(command, keywords, true);
    }

    /*isEdit: 是否编辑keywords*/
    public void addCommands(String command, List<String> keywords, boolean isEdit) {
        if (keywords == null || keywords.size() <= 0) return ;

        String rightCmd = removeCommandSpace(command);
        List<String> edKeywords = isEdit ? editKeywords(keywords) : keywords;

        //put
        mCommands.put(rightCmd, edKeywords);
    }

    private String removeCommandSpace(String command) {
        // Only strings that contain a space are rewritten, and every inner space is removed too,
        // so " 首 页 " becomes "首页". A null command is returned unchanged.
        if (command != null && command.contains(" ")) {
           command = command.trim().replaceAll(" ", "");
        }
        return command;
    }

    private ArrayList<String> editKeywords(String keyword) {
        ArrayList<String> editedKeywords = new ArrayList<>();
        String keytrim = keyword.trim();
        // For "频道5" this adds "频道5", "打开频道5", "进入频道5" and "我想看频道5". If the trailing number
        // converts, the Chinese form and its three prefixed copies follow.
        addKeyword(editedKeywords, keytrim);

        if (NumChineseUtils.isEndWithNumber(keytrim)) {
            String chinese = NumChineseUtils.changeLastNumber2Chinese(keytrim);
            if (!TextUtils.isEmpty(chinese)) {
                addKeyword(editedKeywords, chinese);
            }
        }

        return editedKeywords;
    }

    private ArrayList<String> addKeyword(ArrayList<String> original, String keyword) {
        // An empty keyword adds nothing. The bare keyword is appended without a duplicate check,
        // while a prefixed form is skipped if the list already holds it.
        if (!TextUtils.isEmpty(keyword)) {
            original.add(keyword);
            for(String pre : PREFIX) {
                if (!original.contains(pre + keyword)) {
                    original.add(pre + keyword);
                }
            }

        }
        return original;
    }

    /**
     * Joins the expansions of each keyword in input order. Duplicates between different keywords
     * are kept.
     */
    private ArrayList<String> editKeywords(List<String> keywords) {
        ArrayList<String> edited = new ArrayList<>();
        for(String key : keywords) {
            ArrayList<String> edKeywords = editKeywords(key);
            edited.addAll(edKeywords);
        }

        return edited;
    }

}
