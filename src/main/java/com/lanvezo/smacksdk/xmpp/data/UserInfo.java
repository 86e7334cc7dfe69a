/*
 * Holds one multiscreen user; the three constructors set progressively more fields, and fields not
 * given stay null or 0. There are no setters, so an instance keeps its values after construction.
 */
package com.lanvezo.smacksdk.xmpp.data;

/**
 * A multiscreen user: its XMPP user name, nick name and bind time in milliseconds.
 */
public class UserInfo {
    private String userName;
    private String nickName;
    private long bindTime;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public UserInfo(String userName, String nickName) {
        this.userName = userName;
        this.nickName = nickName;
    }

    /**
     * Bind time comes before nick name here, unlike the order of the two-argument form.
     */
    public UserInfo(String userName, long bindTime, String nickName) {
        this.userName = userName;
        this.bindTime = bindTime;
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public long getBindTime() {
        return bindTime;
    }

    @Override
    public String toString() {
        return "UserInfo{userName=" + userName + ", nickName=" + nickName + ", bindTime=" + bindTime + "}";
    }
}
