package com.lanvezo.smacksdk.xmpp.data;

/**
 * Result of a multiscreen request: resultId (200 or positive is success, negative an error code),
 * cmdId (the stanza id of the command) and an optional object (for example the list of bound
 * UserInfo).
 */
public class ActionResult {
    public int resultId;
    public String cmdId;
    public Object object;

    public ActionResult(int resultId, String cmdId, Object object) {
        this.resultId = resultId;
        this.cmdId = cmdId;
        this.object = object;
    }
}
