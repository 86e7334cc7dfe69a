package com.lanvezo.ott.web;

/**
 * The event sent to a page through onBesTVEvent, as JSON: type and id say which event, the four
 * params carry its values.
 */
public class JSCallBackParam {
    public int type;
    public int id;
    public String param1;
    public String param2;
    public String param3;
    public String param4;

    @Override
    public String toString() {
        return "JSCallBackParam{type=" + type + ", id=" + id + ", param1=" + param1 + ", param2="
                + param2 + ", param3=" + param3 + ", param4=" + param4 + "}";
    }
}
