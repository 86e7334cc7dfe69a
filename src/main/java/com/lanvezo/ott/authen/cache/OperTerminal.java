package com.lanvezo.ott.authen.cache;

/**
 * Data holder for the operator-side ("Oper") login result. DataCache writes it to
 * operTerminal.json and reads it back, like Terminal.
 */
public class OperTerminal {
    private String UserToken;    // 业务平台Token
    private String OperAuthInfo; // 业务平台认证信息

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getOperAuthInfo() {
        return OperAuthInfo;
    }

    public void setOperAuthInfo(String operAuthInfo) {
        OperAuthInfo = operAuthInfo;
    }
}
