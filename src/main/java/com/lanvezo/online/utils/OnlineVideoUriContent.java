package com.lanvezo.online.utils;

/**
 * An online video URI, the param of bestv.ott.action.online.main: fields split by '|', the item
 * type in field 1, the item code in field 3 and the category code in field 4, for example
 * "|1||P2001|TV#DRA#" or "|4||MOV#|MOV#". errCode is 0, -1 for a URI with fewer than five fields,
 * or -2 for one whose item type is not a number or that names neither an item nor a category.
 */
public class OnlineVideoUriContent {
    public int errCode;
    public int itemType;
    public String itemCode;
    public String categoryCode;

    public OnlineVideoUriContent(String uri) {
        String[] fields = uri == null ? new String[0] : uri.split("\\|", -1);
        if (fields.length < 5) {
            errCode = -1;
            return;
        }
        itemCode = fields[3].trim();
        categoryCode = fields[4].trim();
        try {
            itemType = Integer.parseInt(fields[1].trim());
        } catch (NumberFormatException e) {
            errCode = -2;
            return;
        }
        if (itemCode.isEmpty() && categoryCode.isEmpty()) {
            errCode = -2;
        }
    }
}
