package com.lanvezo.ott.launcher.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a separated list (genres, directors, actors) in one TextView: the text is split at a
 * separator, empty parts dropped, and as many leading parts as fit the view's width are joined
 * with another separator.
 */
public class SplitConcatUtil {

    /**
     * Splits at ";" and joins with a space.
     */
    public static void displayMaxConcatInfo(TextView textView, String info) {
        displayMaxConcatInfo(textView, info, ";", " ");
    }

    /**
     * For example "drama;crime;;history" with ";" and " / " shows "drama / crime / history", or
     * fewer parts when the view is too narrow. A view not laid out yet (width 0) gets all parts.
     */
    public static void displayMaxConcatInfo(TextView textView, String info, String splitSeparator, String concatSeparator) {
        if (textView == null) {
            return;
        }
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(info)) {
            for (String part : info.split(java.util.regex.Pattern.quote(splitSeparator))) {
                if (!TextUtils.isEmpty(part.trim())) {
                    parts.add(part.trim());
                }
            }
        }
        String text = TextUtils.join(concatSeparator, parts);
        int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (availableWidth > 0) {
            while (parts.size() > 1 && textView.getPaint().measureText(text) > availableWidth) {
                parts.remove(parts.size() - 1);
                text = TextUtils.join(concatSeparator, parts);
            }
        }
        textView.setText(text);
    }
}
