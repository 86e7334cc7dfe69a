/*
 * Holds the callback that receives the bind-list request's result.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class BindListParam {
    public ActionCallback callback;
}
