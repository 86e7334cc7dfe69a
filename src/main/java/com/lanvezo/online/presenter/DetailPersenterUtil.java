/*
 * Lazily created shared instance that exposes a current category code and item code, each
 * initially null.
 */
package com.lanvezo.online.presenter;

public class DetailPersenterUtil {
    private static DetailPersenterUtil mUtil = null;
    private String curCategoryCode = null;
    private String curItemCode = null;

    public static DetailPersenterUtil getInstance() {
        // The first call creates the instance; every later call returns that same object.
        if (mUtil == null) {
            mUtil = new DetailPersenterUtil();
        }
        return mUtil;
    }

    public String getCurCategoryCode() {
        return this.curCategoryCode;
    }

    public String getCurItemCode() {
        return this.curItemCode;
    }
}
