/*
 * Full detail of one program: codes, name, subtitle, description, type, content type, episode
 * numbers, length, people, year, region, language, program type, rating, images, marks, a custom
 * string, stars, spotlights, episode marks, an original id and video clips. It implements
 * Serializable, so Java serialization writes its fields as one object graph. That also requires
 * Rating, Star, Spotlight, EpisodeMark and VideoClip to be serializable whenever those fields are
 * non-null, or writing throws NotSerializableException.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;
import java.util.List;

public class ItemDetail implements Serializable {

    private String code;
    private String iptvCode;
    private String name;
    private String subtitle;
    private String desc;
    private int type;
    private String contentType;
    private int episodeNum;
    private int updateEpisodeNum; // 当前集数
    private String updateEpisodeTitle; // 当前更新标题
    private int length;
    private String director;
    private String actor;
    private String issueYear;
    private String region; // 地区
    private String language; // 语言
    private String programType; // 节目类型

    private Rating rating; // 分级信息

    private String thumbnail;
    private String poster;
    /**
     * Held as an int here, while Item and Album keep their mark position as a String.
     */
    private int markPosition;
    private String markImageUrl;

    private String custom;

    private List<Star> stars;
    private List<Spotlight> spotlights;
    private List<EpisodeMark> episodeMarks;

    private String originalID;
    private List<VideoClip> videoClips;


    public String getCode() {
        return code;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public int getUpdateEpisodeNum() {
        return updateEpisodeNum;
    }

    public String getUpdateEpisodeTitle() {
        return updateEpisodeTitle;
    }

    public int getLength() {
        return length;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getIssueYear() {
        return issueYear;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public String getProgramType() {
        return programType;
    }

    public Rating getRating() {
        return rating;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPoster() {
        return poster;
    }

    public int getMarkPosition() {
        return markPosition;
    }

    public String getMarkImageUrl() {
        return markImageUrl;
    }

    public String getCustom() {
        return custom;
    }

    public List<Star> getStars() {
        return stars;
    }

    public List<Spotlight> getSpotlights() {
        return spotlights;
    }

    public List<EpisodeMark> getEpisodeMarks() {
        return episodeMarks;
    }

    /**
     * Returns the whole videoClips list, not a single clip.
     */
    public List<VideoClip> getVideoClip() {
        return videoClips;
    }

    /**
     * Returns a constant empty string; no field feeds it.
     */
    public String getServiceCodes() {
        return "";
    }

    /**
     * Requires rating to be non-null, because it calls getLevel on it directly; with no rating the
     * call throws NullPointerException. Callers can check getRating first.
     */
    public String getRatingLevel() {
        return rating.getLevel();
    }

    /**
     * Returns the constant 1 whatever the fields hold, which is the same value Item uses as its
     * default template.
     */
    public int getItemDisplayTemplate() {
        return 1;
    }

    /**
     * type and name are the only fields with setters in this class.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalID() {
        return originalID;
    }

    /**
     * Prints every field, including the nested rating and the lists, whose elements appear through
     * their own toString.
     */
    @Override
    public String toString() {
        return "ItemDetail{" +
                "code='" + code + '\'' +
                ", iptvCode='" + iptvCode + '\'' +
                ", name='" + name + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", contentType='" + contentType + '\'' +
                ", episodeNum=" + episodeNum +
                ", updateEpisodeNum=" + updateEpisodeNum +
                ", updateEpisodeTitle='" + updateEpisodeTitle + '\'' +
                ", length=" + length +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", issueYear='" + issueYear + '\'' +
                ", region='" + region + '\'' +
                ", language='" + language + '\'' +
                ", programType='" + programType + '\'' +
                ", rating=" + rating +
                ", thumbnail='" + thumbnail + '\'' +
                ", poster='" + poster + '\'' +
                ", markPosition=" + markPosition +
                ", markImageUrl='" + markImageUrl + '\'' +
                ", custom='" + custom + '\'' +
                ", stars=" + stars +
                ", spotlights=" + spotlights +
                ", episodeMarks=" + episodeMarks +
                ", originalID='" + originalID + '\'' +
                ", videoClips=" + videoClips +
                '}';
    }
}
