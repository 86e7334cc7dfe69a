package com.lanvezo.ott.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.xmpp.XmppServer;

/**
 * M1-M6 against the local XMPP server: the bind screen's codes, the TV's registration and login, and
 * a phone (a second XMPP client) that binds by the code, sends a search, a key and a programme, is
 * listed among the bound phones and is unbound there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowBoxServiceBinding.class, ShadowBoxInput.class})
public class MultiScreenActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Before
    public void startXmppServer() throws Exception {
        XmppServer.start(XmppServer.PORT);
    }

    @After
    public void stopXmppServer() throws Exception {
        XmppServer.stop();
    }

    @Test
    @Config(instrumentedPackages = "newprocess.MultiScreenActivityTest")
    public void aPhoneBindsByTheCodeThenSearchesPressesAKeyAndPlaysOnTheTvUntilUnbound() throws Exception {
        MultiScreenActivity screen = HomeRun.launch(MultiScreenActivity.class, new Intent()).get();
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String tv = profile.getUserID() + "-" + profile.getUserGroup().split("\\$")[0];
        ImageView code = screen.findViewById(R.id.multiscreen_bind_code);
        assertTrue(HomeRun.until(() -> code.getDrawable() != null, 50));
        assertEquals("bindboxuid=" + tv + "&usergroup=" + profile.getUserGroup() + "&brand=BESTV&action=bind",
                decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        try (Phone phone = new Phone("13800000001")) {
            // The TV registers and logs in with the screen; then it accepts the phone's bind request.
            for (int i = 0; i < 10 && !phone.boundTo(tv); i++) {
                phone.bind(tv, "Ann");
                HomeRun.until(() -> phone.boundTo(tv), 20);
            }
            assertTrue(phone.boundTo(tv));

            phone.command(tv, "remote_search_cmd", "Lin Qiao");
            Intent searchIntent = started("bestv.ott.action.search");
            assertEquals("Lin Qiao", searchIntent.getStringExtra("param"));
            SearchActivity search = HomeRun.launch(SearchActivity.class, searchIntent).get();
            phone.command(tv, "remote_cmd1", "back");
            assertTrue(HomeRun.until(search::isFinishing, 50));

            phone.play(tv, "P2001", "1", 2, "River Town");
            Intent loading = started("bestv.ott.action.multiscreen.loading");
            assertEquals("P2001", loading.getStringExtra("ItemCode"));
            HomeRun.launch(MultiscreenLoadingTipActivity.class, loading);
            Intent play = started("bestv.ott.action.multiscreen.play");
            assertTrue(play.getStringExtra("playURL").startsWith("http://127.0.0.1:8090/"));

            screen = HomeRun.launch(MultiScreenActivity.class, new Intent()).get();
            screen.findViewById(R.id.multiscreen_view_bind_btn).performClick();
            BindListActivity bound = HomeRun.launch(BindListActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).get();
            ListView rows = bound.findViewById(R.id.list_view);
            assertTrue(HomeRun.until(() -> rows.getAdapter().getCount() == 1, 50));
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("Ann", ((TextView) row.findViewById(R.id.multiscreen_bind_list_item_account)).getText().toString());
            rows.performItemClick(row, 0, 0);
            assertTrue(HomeRun.until(() -> rows.getAdapter().getCount() == 0 && !phone.boundTo(tv), 50));
        }
    }

    /** The next activity the app started with this action (others started meanwhile are passed over). */
    private static Intent started(String action) throws Exception {
        Intent[] found = new Intent[1];
        HomeRun.until(() -> {
            for (Intent next; found[0] == null
                    && (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(next.getAction()) ? next : null;
            }
            return found[0] != null;
        }, 100);
        assertFalse("nothing started " + action, found[0] == null);
        return found[0];
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
