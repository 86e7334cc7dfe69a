/*
 * Describes one content item for display: codes, title, type, icons, people, rating, times,
 * episode counts, marks, video clips, a nested ItemDetail and a display template. Most fields have
 * getters and some have setters. buildFromProgram copies a stream Program into a new Item through
 * those setters, turning its episode counts and mark position into strings. toString prints all
 * fields, including the nested detail and the clip list.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.stream.Program;

import java.util.List;

public class Item {
    private String Actor;
    private String Code;
    private String Director;
    private String Endtime;
    private String EpisodeNum;
    private int Flag;
    private String Icon1;
    private String Icon2;
    private String Icon3;
    /**
     * toString prints this nested detail through ItemDetail's own toString, so the full detail
     * text appears inside Item's.
     */
    private ItemDetail ItemDetail;
    private String MarkImageUrl;
    private String MarkPosition;
    private String ModeID;
    private String ParentCode;
    /**
     * The only text field given a default, so getPersonName returns "" where the other text
     * getters return null until their fields are assigned.
     */
    private String PersonName  = "";
    private int PlayCount;
    private String ProductCode;
    private String Ratinglevel;
    private int RatinglevelCount;
    private int Score;
    private String SearchName;
    private String Source;
    private String Starttime;
    private String Summary;
    private String Title;
    private int Type;
    private String UpdateEpisodeNumber;
    private String UpdateEpisodeTitle;
    private String SubType;
    private String Url;
    private List<VideoClip> VideoClips;
    private String Uri;

    /**
     * Defaults to 1, so an item whose template was never assigned reads as 1.
     */
    private int ItemDisplayTemplate = 1;

    /**
     * True only for template 2; the default 1 and every other value return false.
     */
    public boolean isEntertainMent() {
        return ItemDisplayTemplate == 2;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIcon2() {
        return Icon2;
    }

    public String getRatinglevel() {
        return Ratinglevel;
    }

    public String getUrl() {
        return Url;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    public void setMarkPosition(String markPosition) {
        MarkPosition = markPosition;
    }

    /**
     * Prints every field and quotes text values in single quotes. A null text field therefore
     * shows as 'null' with the quotes, which sets it apart from an empty one shown as ''.
     */
    @Override
    public String toString() {
        return "Item{" +
                "Code='" + Code + '\'' +
                ", Type=" + Type +
                ", ParentCode='" + ParentCode + '\'' +
                ", Title='" + Title + '\'' +
                ", Icon1='" + Icon1 + '\'' +
                ", Icon2='" + Icon2 + '\'' +
                ", Icon3='" + Icon3 + '\'' +
                ", Ratinglevel='" + Ratinglevel + '\'' +
                ", RatinglevelCount=" + RatinglevelCount +
                ", Starttime='" + Starttime + '\'' +
                ", Endtime='" + Endtime + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Actor='" + Actor + '\'' +
                ", Director='" + Director + '\'' +
                ", PlayCount=" + PlayCount +
                ", Url='" + Url + '\'' +
                ", Flag=" + Flag +
                ", Score=" + Score +
                ", VideoClips=" + VideoClips +
                ", ItemDetail=" + ItemDetail +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", ModeID='" + ModeID + '\'' +
                ", ProductCode='" + ProductCode + '\'' +
                ", EpisodeNum='" + EpisodeNum + '\'' +
                ", UpdateEpisodeNumber='" + UpdateEpisodeNumber + '\'' +
                ", UpdateEpisodeTitle='" + UpdateEpisodeTitle + '\'' +
                ", SubType='" + SubType + '\'' +
                ", Uri='" + Uri + '\'' +
                ", SearchName='" + SearchName + '\'' +
                ", PersonName='" + PersonName + '\'' +
                ", ItemDisplayTemplate=" + ItemDisplayTemplate +
                ", Source='" + Source + '\'' +
                '}';
    }

    /**
     * Reads the ModeID field; the getter and the field are spelled differently, so a search for
     * one name will not find the other.
     */
    public String getModuleId() {
        return ModeID;
    }

    public String getEpisodeNum() {
        return EpisodeNum;
    }

    public String getUpdateEpisodeNumber() {
        return UpdateEpisodeNumber;
    }

    public String getUpdateEpisodeTitle() {
        return UpdateEpisodeTitle;
    }

    public String getSubType() {
        return SubType;
    }

    public String getUri() {
        return Uri;
    }

    public String getSearchName() {
        return SearchName;
    }

    public String getPersonName() {
        return PersonName;
    }

    public String getSource() {
        return Source;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    public void setEpisodeNum(String episodeNum) {
        EpisodeNum = episodeNum;
    }

    public void setUpdateEpisodeNumber(String updateEpisodeNumber) {
        UpdateEpisodeNumber = updateEpisodeNumber;
    }

    public void setUpdateEpisodeTitle(String updateEpisodeTitle) {
        UpdateEpisodeTitle = updateEpisodeTitle;
    }

    public void setActor(String actor) {
        this.Actor = actor;
    }

    public void setDirector(String director) {
        this.Director = director;
    }

    public void setIcon2(String icon2) {
        Icon2 = icon2;
    }

    public void setRatinglevel(String ratinglevel) {
        Ratinglevel = ratinglevel;
    }

    public void setMarkImageUrl(String markImageUrl) {
        MarkImageUrl = markImageUrl;
    }

    /**
     * Returns null for a null program. Otherwise it fills a new Item with the code, the category
     * code as parent, the name as title, the type, the episode data, director, actor, poster,
     * rating and mark data. Fields that are not copied, such as Url, Uri and ItemDisplayTemplate,
     * keep their defaults: null, null and 1.
     */
    public static Item buildFromProgram(Program program) {

        if (program != null) {
            Item item = new Item();
            item.setCode(program.getCode());
            item.setParentCode(program.getCategoryCode());
            item.setTitle(program.getName());
            item.setType(program.getType());
            // Concatenating with "" gives the string form of whatever type the program reports, so
            // an episode number of 24 becomes "24".
            item.setEpisodeNum("" + program.getEpisodeNum());
            item.setUpdateEpisodeNumber("" + program.getUpdateEpisodeNum());
            item.setUpdateEpisodeTitle(program.getUpdateEpisodeTitle());
            item.setDirector(program.getDirector());
            item.setActor(program.getActor());
            // The poster goes to Icon2; Icon1 and Icon3 are not set and stay null.
            item.setIcon2(program.getPoster());
            item.setRatinglevel(program.getRating());
            // The same conversion applies to the mark position, which Item keeps as a String, so 2
            // becomes "2".
            item.setMarkPosition("" + program.getMarkPos());
            item.setMarkImageUrl(program.getMarkUrl());

            return item;
        }
        return null;
    }
}
