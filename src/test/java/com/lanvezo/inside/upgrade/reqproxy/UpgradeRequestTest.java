package com.lanvezo.inside.upgrade.reqproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.beans.BesTVResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.signin.SignInServer;

/**
 * The upgrade query against the upgrade stand-in finds a newer version by comparing the
 * versions number by number (99.10 is older than 100.0), and none when the box runs the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRequestTest {

    @Test
    public void queryFindsOnlyANewerVersion() throws Exception {
        SignInServer.start(8090);
        try {
            Upgrade newer = query("FirmwareVersion/99.10");
            assertEquals("100.0", newer.getLastedVersion());
            assertTrue(newer.getFileURL().endsWith("/upgrade/launcher-100.0.apk"));

            assertNull(query("FirmwareVersion/100.0").getFileURL());
        } finally {
            SignInServer.stop();
        }
    }

    private static Upgrade query(String tvProfile) {
        UpgradeReqParam param = new UpgradeReqParam();
        param.url = "http://127.0.0.1:8090/OttService/UpgradeAPKS";
        param.userID = "user";
        param.userToken = "token";
        param.tvProfile = tvProfile;
        param.mode = 0;
        BesTVResult ret = UpgradeRequest.upgradeApks(param, 10000);
        assertTrue(ret.isSuccessed());
        return (Upgrade) ret.getResultObj();
    }
}
