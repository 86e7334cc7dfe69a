// Stand-in for the mobile ad SDK's video file check (com.lanvezo.app.media.VideoFileChecker): a file
// counts as a valid video when it exists and starts with an MP4 "ftyp" box.
package com.lanvezo.app.media;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class VideoFileChecker {
    private VideoFileChecker() {
    }

    public static boolean isValid(String path) {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        return head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
    }
}
