package com.lanvezo.online.utils;

/**
 * A topic URI, the param of bestv.ott.action.online.topic: fields split by '|', the template type
 * in field 1 (none is 0, the topic home), the album code in field 3, its category in field 4 and
 * an item of it in field 5, for example "|1||A1|P" or "||||OTT_ZT_DY". errCode is 0, -1 for a URI
 * with fewer than five fields, or -2 for a template type that is not a number.
 */
public class TopicUriContent {
    public int errCode;
    public int topicType;
    public String uriTopicCode;
    public String uriTopicCategoryCode;
    public String uriTopicItemCode;

    public TopicUriContent(String uri) {
        String[] fields = uri == null ? new String[0] : uri.split("\\|", -1);
        if (fields.length < 5) {
            errCode = -1;
            return;
        }
        uriTopicCode = fields[3].trim();
        uriTopicCategoryCode = fields[4].trim();
        uriTopicItemCode = fields.length > 5 ? fields[5].trim() : "";
        String type = fields[1].trim();
        try {
            topicType = type.isEmpty() ? 0 : Integer.parseInt(type);
        } catch (NumberFormatException e) {
            errCode = -2;
        }
    }
}
