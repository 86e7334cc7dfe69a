package com.lanvezo.ott.proxy.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 用户账号配置: the user ID, account and password kept in user.properties of the config
 * directory. Deleting that file (dev tool, diagnosis tool) clears them. A default-constructed
 * object is not bound to a file and holds empty values.
 */
public class AuthConfig {

    String filePath = "";
    String userID = "";
    String userAccount = "";
    String userPwd = "";

    /**
     * Reads the values from the file; a missing file leaves them empty.
     */
    void init(String filePath) {
        this.filePath = filePath;
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            prop.load(in);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        userID = prop.getProperty("UserID", "");
        userAccount = prop.getProperty("UserAccount", "");
        userPwd = prop.getProperty("UserPwd", "");
    }

    public String getUserID() {
        return userID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserID(String userID) {
        this.userID = userID;
        save();
    }

    public void setUserAccount(String userAccount, String userPwd) {
        this.userAccount = userAccount;
        this.userPwd = userPwd;
        save();
    }

    private void save() {
        Properties prop = new Properties();
        prop.setProperty("UserID", userID == null ? "" : userID);
        prop.setProperty("UserAccount", userAccount == null ? "" : userAccount);
        prop.setProperty("UserPwd", userPwd == null ? "" : userPwd);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            prop.store(out, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
