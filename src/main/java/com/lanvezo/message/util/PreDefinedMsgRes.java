package com.lanvezo.message.util;

/**
 * One row of the predefined message table (BaseUtil.msgResArray): a message id and how it is
 * shown (type, type param, icon), its text resource, and its forward uri and extend. An empty row
 * stands for an id the table does not hold.
 */
public class PreDefinedMsgRes {
    public String msg_id;
    public String msg_type;
    public String msg_type_param;
    public String icon_type;
    public int text_id;
    public String uri;
    public String extend;

    public PreDefinedMsgRes() {
    }

    public PreDefinedMsgRes(String msg_id, String msg_type, String msg_type_param, String icon_type,
                            int text_id, String uri, String extend) {
        this.msg_id = msg_id;
        this.msg_type = msg_type;
        this.msg_type_param = msg_type_param;
        this.icon_type = icon_type;
        this.text_id = text_id;
        this.uri = uri;
        this.extend = extend;
    }
}
