/*
 * Drives the password page end to end under the signed-in rule: it sets the account in the auth
 * config, launches the page, fills the three password fields and clicks OK through change(), then
 * polls for each outcome with HomeRun.until. A wrong old password must end in a failure toast. The
 * right one must show a GDYDDialog and write the new value both to the "psw" preference file and
 * to the auth config's user password. The last round changes the password again and finishes the
 * page straight after the click.
 */
package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.gdyd.GDYDDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The password page, opened as the about page's row opens it, changes the account's password
 * on the sign-in stand-in (its account tv001 starts with 123456) and reports a wrong old one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HBLTAlertPasswordActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.HBLTAlertPasswordActivityTest")
    public void wrongOldPasswordIsReportedAndTheRightOneChangesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before launch so the page has this account to show in account_name, which is checked
        // right after.
        ConfigProxy.getInstance().getAuthConfig().setUserAccount("tv001", "");
        HBLTAlertPasswordActivity page = HomeRun.launch(HBLTAlertPasswordActivity.class,
                new Intent(app, HBLTAlertPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).get();
        assertEquals("tv001", HomeRun.text(page, R.id.account_name));

        change(page, "654321", "abc12345");
        // 654321 is not the current password, so the change is refused; the second argument of
        // until bounds how long the toast is polled for.
        assertTrue(HomeRun.until(() -> "The password could not be changed".equals(ShadowToast.getTextOfLatestToast()), 100));

        change(page, "123456", "abc12345");
        assertTrue(HomeRun.until(() -> ShadowDialog.getLatestDialog() instanceof GDYDDialog && ShadowDialog.getLatestDialog().isShowing(), 100));
        // Both stores must hold the new value: key "psw" in the private "psw" preference file, and
        // the auth config's user password.
        assertEquals("abc12345", app.getSharedPreferences("psw", Context.MODE_PRIVATE).getString("psw", ""));
        assertEquals("abc12345", ConfigProxy.getInstance().getAuthConfig().getUserPwd());

        // the screen left before the answer: the new password is kept, and no dialog opens on it
        Dialog success = ShadowDialog.getLatestDialog();
        // Dismissed so the end of the test can tell this dialog apart: ShadowDialog keeps the last
        // shown dialog, and any new one would replace it and fail assertSame.
        success.dismiss();
        change(page, "abc12345", "xyz98765");
        page.finish();
        assertTrue(HomeRun.until(() -> "xyz98765".equals(app.getSharedPreferences("psw", Context.MODE_PRIVATE).getString("psw", "")), 100));
        assertSame(success, ShadowDialog.getLatestDialog());
    }

    /**
     * The new and repeated fields always get the same value, so only the old-password check can
     * make a change fail.
     */
    private static void change(HBLTAlertPasswordActivity page, String oldPassword, String newPassword) {
        ((EditText) page.findViewById(R.id.edit_old_pwd)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.edit_new_pwd)).setText(newPassword);
        ((EditText) page.findViewById(R.id.edit_new_pwd_again)).setText(newPassword);
        page.findViewById(R.id.changepsw_ok).performClick();
    }
}
