package com.lanvezo.message.entity;

import java.io.Serializable;

/**
 * One system message as the receiver shows it: its id (the broadcast's action), how it is shown
 * (msgType 1 toast, 2 dialog, 3 an app; msgTypeParam the toast's length or the dialog's buttons),
 * its icon, its text and where it forwards, with the broadcast's own param and strParams. It goes
 * to the prompt host (ShowActivity) as an intent extra.
 */
public class MsgBean implements Serializable {
    private String msgId;
    private String msgType;
    private String msgTypeParam;
    private String iconType;
    private String text;
    private String uri;
    private String extend;
    private String origIntentParam;
    private String[] origIntentStrParams;

    public MsgBean(String msgId, String msgType, String msgTypeParam, String iconType, String text,
                   String uri, String extend, String origIntentParam, String[] origIntentStrParams) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.msgTypeParam = msgTypeParam;
        this.iconType = iconType;
        this.text = text;
        this.uri = uri;
        this.extend = extend;
        this.origIntentParam = origIntentParam;
        this.origIntentStrParams = origIntentStrParams;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgTypeParam() {
        return msgTypeParam;
    }

    public void setMsgTypeParam(String msgTypeParam) {
        this.msgTypeParam = msgTypeParam;
    }

    public String getIconType() {
        return iconType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public String getExtend() {
        return extend;
    }

    public String getOrigIntentParam() {
        return origIntentParam;
    }

    public String[] getOrigIntentStrParams() {
        return origIntentStrParams;
    }
}
