package com.lanvezo.ott.mediaproxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches play list text (M3U, M3U8) for the player.
 */
public class M3u8Proxy {

    /**
     * The lines of the text at url, fetched with the headers, blank lines left out; rsp.baseURL is
     * the address up to its last '/' (after redirects). A status other than 200 throws.
     */
    public static ArrayList<String> fetehConent(String url, Map<String, String> headers,
                                                HttpClient.HTTPReponse rsp) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            String finalUrl = connection.getURL().toString();
            rsp.baseURL = finalUrl.substring(0, finalUrl.lastIndexOf('/') + 1);
            ArrayList<String> lines = new ArrayList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        } finally {
            connection.disconnect();
        }
    }
}
