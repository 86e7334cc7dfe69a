/*
 * Sets a TextView's typeface, either from an asset path or from a FontType that maps to a bundled
 * asset font or a system typeface. Asset typefaces are loaded once per path and kept in a static
 * map, so later calls for the same path reuse the same Typeface object.
 */
package com.lanvezo.ott.parentcenter.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class FontUtils {
    /**
     * Keyed by asset path; entries are never removed.
     */
    private static Map<String, Typeface> sFontCacheMap = new HashMap<String, Typeface>();

    public static void applyFont(Context context, TextView textView, String fontPath) {
        if (context == null) {
            return;
        }
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(fontPath)) {
            return;
        }

        // Only the first call for a given path reads the asset; later calls take the cached
        // Typeface.
        if (!sFontCacheMap.containsKey(fontPath)) {
            AssetManager assetMgr = context.getAssets();

            Typeface typeface = Typeface.createFromAsset(assetMgr, fontPath);

            sFontCacheMap.put(fontPath, typeface);
        }

        textView.setTypeface(sFontCacheMap.get(fontPath));
    }

    /**
     * The two system typefaces are set directly and skip both the cache and the null checks of the
     * path overload.
     */
    public static void applyFont(Context context, TextView textView, FontType fontType) {
        switch (fontType) {
            case HAN_YI_SIMPLE:
                applyFont(context, textView, "fonts/hanyisimple.ttf");
                break;
            case HE_LE_MIAO:
                applyFont(context, textView, "fonts/HYLeMiaoTiJ.ttf");
                break;
            case SANS_SERIF:
                textView.setTypeface(Typeface.SANS_SERIF);
                break;
            case DEFAULT:
                textView.setTypeface(Typeface.DEFAULT);
                break;
            default:
                break;
        }
    }

    public enum FontType {
        DEFAULT,
        HAN_YI_SIMPLE,
        HE_LE_MIAO,
        SANS_SERIF
    }
}
