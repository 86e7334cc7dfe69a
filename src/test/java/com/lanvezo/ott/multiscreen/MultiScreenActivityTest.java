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
import com.lanvezo.ott.launcher.StandInHome;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.search.SearchActivity;

import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.xmpp.XmppServer;

/**
 * Multiscreen against the local XMPP server: the TV's registration and login after sign-in, a phone (a
 * second XMPP client) that binds, sends a search, a key and programmes (one free, one not ordered),
 * a second phone whose bind removes the first, each bind reported to the history server, and the
 * bind screen: its code, and the bound phones, where the phone is unbound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowBoxServiceBinding.class, ShadowBoxInput.class})
public class MultiScreenActivityTest {

    private final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /** The XMPP server runs; the box has had a phone bound before, so it keeps its session alive. */
    @Rule
    public final RuleChain box = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() throws Exception {
            XmppServer.start(XmppServer.PORT);
            RuntimeEnvironment.getApplication().getSharedPreferences("multi_screen_xmpp", 0).edit()
                    .putBoolean("keep_alive", true).commit();
        }

        @Override
        protected void after() {
            try {
                XmppServer.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }).around(signedIn);

    @Test
    @Config(instrumentedPackages = "newprocess.MultiScreenActivityTest")
    public void afterSignInTheTvLogsInAndAPhoneBindsSearchesPressesAKeyPlaysAndIsUnboundOnTheBindScreen() throws Exception {
        // The history server's bind reports (HisFavManager.boundPhone), as posted.
        List<String> reports = new CopyOnWriteArrayList<>();
        StandInHome.serve("/ottService/bunding", form -> {
            reports.add(form);
            return StandInHome.envelope(0, "{}");
        });
        // The terminal config (multiscreen on, the XMPP server) comes after the first sign-in; a box
        // has it from then on, and signs in again with it (the login broadcast of a restart).
        assertTrue(HomeRun.until(() -> "1".equals(AuthenProxy.getInstance().getModuleService("SupportMultiScreen")), 100));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("bestv.ott.action.logined")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String tv = profile.getUserID() + "-" + profile.getUserGroup().split("\\$")[0];
        try (Phone phone = new Phone("13800000001"); Phone other = new Phone("13800000002")) {
            // After sign-in the TV registers and logs in; then it accepts the phone's bind request.
            for (int i = 0; i < 10 && !phone.boundTo(tv); i++) {
                phone.bind(tv, "Ann");
                HomeRun.until(() -> phone.boundTo(tv), 20);
            }
            assertTrue(phone.boundTo(tv));
            assertTrue(HomeRun.until(() -> reports.toString().contains("appId=13800000001&status=1"), 50));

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
            // One not ordered: the loading screen says so, answers the phone -501 and closes.
            phone.playResults.clear();
            phone.play(tv, "P1002", "0", 1, "Iron Pass");
            MultiscreenLoadingTipActivity tip = HomeRun.launch(MultiscreenLoadingTipActivity.class,
                    started("bestv.ott.action.multiscreen.loading")).get();
            String notOrdered = tip.getString(R.string.multiscreen_player_not_order_tip);
            assertTrue(HomeRun.until(() -> notOrdered.equals(HomeRun.text(tip, R.id.multiscreen_tip_text)), 50));
            assertTrue(HomeRun.until(() -> phone.playResults.contains("-501") && tip.isFinishing(), 50));

            // A second phone's bind is reported and removes the first.
            other.bind(tv, "Bob");
            assertTrue(HomeRun.until(() -> other.boundTo(tv) && !phone.boundTo(tv), 50));
            assertTrue(HomeRun.until(() -> reports.toString().contains("appId=13800000002&status=1"), 50));

            // The bind screen: its code is the bind text; its button lists the bound phones, where a click unbinds.
            MultiScreenActivity screen = HomeRun.launch(MultiScreenActivity.class, new Intent()).get();
            ImageView code = screen.findViewById(R.id.multiscreen_bind_code);
            assertTrue(HomeRun.until(() -> code.getDrawable() != null, 50));
            assertEquals("bindboxuid=" + tv + "&usergroup=" + profile.getUserGroup() + "&brand=BESTV&action=bind",
                    decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
            screen.findViewById(R.id.multiscreen_view_bind_btn).performClick();
            BindListActivity bound = HomeRun.launch(BindListActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).get();
            ListView rows = bound.findViewById(R.id.list_view);
            assertTrue(HomeRun.until(() -> rows.getAdapter().getCount() == 1, 50));
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("Bob", ((TextView) row.findViewById(R.id.multiscreen_bind_list_item_account)).getText().toString());
            rows.performItemClick(row, 0, 0);
            assertTrue(HomeRun.until(() -> rows.getAdapter().getCount() == 0 && !other.boundTo(tv), 50));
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
