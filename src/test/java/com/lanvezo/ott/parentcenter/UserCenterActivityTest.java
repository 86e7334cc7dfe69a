/*
 * Opens the user centre directly and presses its demo-order button. The test checks that an
 * AuthAgentActivity order page is started for item code 2651561, then drives that page's
 * JavaScript bridge as the page would. The order is not completed: the page gets an event without
 * a result object. Backing out finishes authentication with return code 5, while the user centre
 * itself stays open.
 */
package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvezo.ott.authagent.AuthAgentActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.proxy.authen.AuthResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The user centre demo, which nothing in the program starts: its demo order opens the order page of the
 * signed-in account, where the play stand-in takes no order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserCenterActivityTest {

    /**
     * Gives the order page a signed-in account.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.UserCenterTest")
    public void theDemoOrderIsNotOrdered() throws Exception {
        UserCenterActivity screen = HomeRun.launch(UserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)).get();
        screen.findViewById(R.id.btn_buy_vip).performClick();
        Intent[] page = new Intent[1];
        // The single-cell array lets the lambda keep the intent it found; until keeps polling up
        // to its bound of 50.
        assertTrue(HomeRun.until(() -> (page[0] = ParentControlActivityTest.startedNow(AuthAgentActivity.class.getName())) != null, 50));
        // The order parameters travel as JSON in the AuthParam extra.
        assertTrue(page[0].getStringExtra("AuthParam").contains("\"ItemCode\":\"2651561\""));

        AuthAgentActivity order = HomeRun.launch(AuthAgentActivity.class, page[0]).get();
        // The order page's WebView is the first child of the activity's content view.
        ShadowWebView web = Shadows.shadowOf((WebView) ((ViewGroup) order.findViewById(android.R.id.content)).getChildAt(0));
        // The bridge is the object the page registered under the JavaScript name AuthAgent.
        AuthAgentActivity.OrderPageBridge bridge = (AuthAgentActivity.OrderPageBridge) web.getJavascriptInterface("AuthAgent");
        // Calls from the page reach the bridge off the main thread, so subscribe runs on its own
        // thread; join waits for it before polling.
        Thread ordering = new Thread(() -> bridge.subscribe("demo_product_test"));
        ordering.start();
        ordering.join();
        // The page's answer arrives as a javascript: URL loaded into the WebView.
        assertTrue(HomeRun.until(() -> web.getLastLoadedUrl().startsWith("javascript:onBesTVEvent('"), 50));
        assertFalse(web.getLastLoadedUrl().contains("resultObj"));

        // leaving the page ends the order unordered
        order.onBackPressed();
        assertTrue(AsynPsManager.getInstance().isAuthFinished());
        assertEquals(5, ((AuthResult) AsynPsManager.getInstance().getBesTVResult().getResultObj()).getReturnCode());
        // Only the order page ends; the user centre is not finished.
        assertFalse(screen.isFinishing());
    }
}
