package com.lanvezo.ott.mediaplayer.v3;

import android.net.Uri;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaproxy.HttpClient;
import com.lanvezo.ott.mediaproxy.M3u8Proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Source address kinds and M3U play lists.
 */
public final class MediaPlayerUtils {

    private static final String TAG = "MediaPlayerUtils";

    private MediaPlayerUtils() {
    }

    /** 1 for an M3U play list (path ending ".m3u"), 2 for an M3U8 stream (".m3u8"), else 0 (a plain file or stream). */
    public static int parseURLType(String url) {
        String path = url == null ? null : Uri.parse(url.trim()).getPath();
        path = path == null ? "" : path.toLowerCase();
        if (path.endsWith(".m3u")) {
            return 1;
        }
        return path.endsWith(".m3u8") ? 2 : 0;
    }

    public static boolean isBsdUrl(String url) {
        return parseURLType(url) == 0;
    }

    /** The list with each element that is itself an M3U play list replaced by that list's elements. */
    public static List<M3UElement> expandM3U(List<M3UElement> elements) {
        ArrayList<M3UElement> expanded = new ArrayList<M3UElement>();
        for (M3UElement element : elements) {
            if (parseURLType(element.url) == 1) {
                expanded.addAll(fetchPlaylist(element.url));
            } else {
                expanded.add(element);
            }
        }
        return expanded;
    }

    /**
     * The programme elements (type 1) of the M3U play list at url: each address line, its duration
     * from the #EXTINF line before it (seconds); a relative address is taken from the list's
     * folder. A list that cannot be fetched gives none.
     */
    public static List<M3UElement> fetchPlaylist(String url) {
        ArrayList<M3UElement> elements = new ArrayList<M3UElement>();
        HttpClient.HTTPReponse response = new HttpClient.HTTPReponse();
        try {
            int duration = 0;
            for (String line : M3u8Proxy.fetehConent(url, null, response)) {
                if (line.startsWith("#EXTINF:")) {
                    String seconds = line.substring("#EXTINF:".length()).split(",")[0].trim().split("\\s+")[0];
                    duration = (int) (Double.parseDouble(seconds) * 1000);
                } else if (!line.startsWith("#")) {
                    M3UElement element = new M3UElement();
                    element.url = line.contains("://") ? line : response.baseURL + line;
                    element.type = 1;
                    element.duration = duration;
                    elements.add(element);
                    duration = 0;
                }
            }
        } catch (Exception e) {
            utils.LOGE(TAG, "[fetchPlaylist] " + url + " " + e);
        }
        return elements;
    }
}
