/*
 * Default adapter that builds the user id and a parameter string from the current authentication
 * profile. Its UI hooks return -1 or null to signal that no adapter-specific resource exists, and
 * subclasses override them with real resource ids.
 */
package com.lanvezo.ott.multiscreen.oem;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.LogUtils;

public class MultiScreenOEMAdapter extends BaseOEMAdapter {

    private Uri mUri;

    private String KEY_NAME;

    private String KEY_VALUE;

    private String KEY_USER_NAME;

    private int mMaxLoginCnt;

    public MultiScreenOEMAdapter() {
        mUri = Uri.parse("content://stbconfig/authentication");
        KEY_NAME = "name";
        KEY_VALUE = "value";
        KEY_USER_NAME = "IPTV_USER";
        mMaxLoginCnt = 0;
    }


    /**
     * A value of -1 here, and in getUserTip, signals that no resource is given, and
     * getMultiQRCodeTextIds returns null for the same reason.
     */
    @Override
    public int getOEMLogo() {
        return -1;
    }

    @Override
    public int[] getMultiQRCodeTextIds() {
        return null;
    }

    @Override
    public int getUserTip() {
        return -1;
    }

    @Override
    public String getOEMUserId() {
        // Joins the profile's user id with the part of its group before the first "$". User "u1"
        // in group "g1$x" gives "u1-g1", and a null or empty group leaves plain "u1".
        String userId = null;
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        if (userProfile != null) {
            
            String orginuserId = userProfile.getUserID();
            // 增加用户的编码
            String operatorId = getUserGroupFirstPart(userProfile.getUserGroup());
            if (operatorId!=null) {
                userId = orginuserId + "-" + operatorId;
            } else {
                userId = orginuserId;
            }
        }
        LogUtils.showLog("MultiScreenOEMAdapter" , "[getOEMUserId] userId="+userId);
        // A missing profile and an empty id both come back as null, never as "".
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return userId;
    }

    @Override
    public String getOEMParams() {
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        StringBuilder stringBuilder = new StringBuilder();
        // With no profile this returns an empty string. Otherwise it gives "usergroup=" plus the
        // group, then fixed brand and action pairs joined by "&".
        if (userProfile != null) {
            stringBuilder.append("usergroup=").append(userProfile.getUserGroup()).append("&").append("brand=BESTV").append("&").append("action=bind");
        }
        return stringBuilder.toString();
    }

    private String getUserGroupFirstPart(String userGroup) {
        String str = null;
        if (!TextUtils.isEmpty(userGroup)) {
            String[] components = userGroup.split("\\$");
            // "g1$x" splits to "g1". Input "$" splits to an empty array, so the whole string "$"
            // is returned.
            if (components != null && components.length >= 1) {
                str = components[0];
            } else {
                str = userGroup;
            }
        }
        return str;
    }

}
