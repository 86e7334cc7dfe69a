package com.lanvezo.ott.mediaplayer.m3u;

/**
 * One track of a play list: an ad (type 0) or the main video (type 1).
 */
public class M3UElement {
    /** Address of the track. */
    public String url;
    /** 0 for an ad, 1 for the main video. */
    public int type;
    /** Length in milliseconds. */
    public int duration;
    public int code;
    /** 0 refuses seeking inside this track; builders that leave it alone get a seekable track. */
    public int seekable = 1;
    /** Address opened from an ad, if it has one. */
    public String relation_url;
    /** Ad id of an ad track. */
    public String extCode;
}
