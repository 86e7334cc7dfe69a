/*
 * Describes one episode with its code, texts, place in the series, length, mark and play uri;
 * ProgramDetail holds a list of these. All fields are read-only, so unset numbers read as 0 and
 * unset strings as null.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * One episode (clip) of a programme. markId names the EpisodeMark shown on it.
 */
public class VideoClip {

    private String videoCode;
    private String videoTitle;
    private String videoDesc;
    /**
     * Defaults to 0 when unset, so a 0 here cannot be told apart from a missing index.
     */
    private int episodeIndex;
    private int duration;
    private String markId;
    private String uri;

    public String getVideoCode() {
        return videoCode;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    /**
     * The clip's length in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public String getMarkId() {
        return markId;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        // duration prints as the raw number of seconds, e.g. duration=95, not converted to
        // minutes.
        return "VideoClip{" +
                "videoCode='" + videoCode + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoDesc='" + videoDesc + '\'' +
                ", episodeIndex=" + episodeIndex +
                ", duration=" + duration +
                ", markId='" + markId + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
