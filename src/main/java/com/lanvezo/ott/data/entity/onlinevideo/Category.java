/*
 * Describes one category: codes, name, count, description, a kind, an extra code, a filter flag, a
 * template code, a sequence, and picture and mark data. The kind chooses between the values listed
 * in the comment on categoryType, and getAlbumCategoryCode derives a code from the extra code.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class Category {
    private String code;
    private String name;
    private String parentCode;
    private String count;
    private String Desc;
    private int categoryType = 1; // 1、标签分类，2、推荐分类 3、专辑分类
    private String extraCode = "";
    private int showFilter = 0;

    private String templateCode;

    private int sequence;

    public boolean isRecommendType(){
        return categoryType == 2;
    }

    public boolean isAlbumCategory() {
        return categoryType == 3;
    }

    public String getExtraCode() {
        return extraCode;
    }

    /**
     * Splits on a literal | (escaped because split takes a regex) and returns the first part only
     * when there are at least two parts; otherwise it returns the whole string. For example,
     * "A12|B7" gives "A12" and "A12" gives "A12". "A12|" stays "A12|" because split drops trailing
     * empty parts and leaves one element.
     */
    public String getAlbumCategoryCode() {
        String[] albumCodes = extraCode.split("\\|");
        return albumCodes.length > 1 ? albumCodes[0] : extraCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Only the value 1 returns true; the default 0 returns false.
     */
    public boolean shouldShowFilter() {
        return showFilter == 1;
    }

    private String  verticalPic;

    private String  horizontalPic;

    private int markPosition;
    private String markImageUrl;

    private String backgroundPic;

    public String getBackgroundPic() {
        return backgroundPic;
    }

    @Override
    public String toString() {
        return "Category{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", count='" + count + '\'' +
                ", Desc='" + Desc + '\'' +
                ", categoryType=" + categoryType +
                ", extraCode='" + extraCode + '\'' +
                ", showFilter=" + showFilter +
                ", templateCode='" + templateCode + '\'' +
                ", sequence=" + sequence +
                ", verticalPic='" + verticalPic + '\'' +
                ", horizontalPic='" + horizontalPic + '\'' +
                ", markPosition=" + markPosition +
                ", markImageUrl='" + markImageUrl + '\'' +
                ", backgroundPic='" + backgroundPic + '\'' +
                '}';
    }
}
