/*
 * Sends the system broadcasts this app handles, scoped to its own package, and checks what each
 * receiver shows or starts: toasts, dialogs, ShowActivity and follow-up broadcasts. Every send
 * idles the main looper, so posted work finishes before the assertions read Robolectric's shadows.
 * The first test chains several broadcasts in a fixed order, because later checks read the
 * started-activity queue and the broadcast list by position. Earlier steps must therefore have
 * consumed or added their entries first.
 */
package com.lanvezo.message.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.message.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The system-message broadcasts as the manifest's receivers take them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MessageReceiverTest {

    /**
     * The receivers get this same application as their context, so its shadow records every
     * activity and broadcast they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachMessageIdIsShownAsItsRowOfTheTableSays() {
        // A NewMessageCount of 3 becomes the text "3 new messages".
        send(new Intent("com.lanvezo.msg.Publish").putExtra("NewMessageCount", 3));
        assertEquals("3 new messages", toastText());

        // strParams carries the downloaded file's path plus a second field; pressing OK starts the
        // settings upgrade action with param "5|1".
        send(new Intent("com.lanvezo.msg.upgrade.downloaded").putExtra("strParams", new String[] {"/upgrade/new.zip", "0"}));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The newest version is downloaded. Install it now?", text(dialog, R.id.dialog_text));
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.setting.upgrade", upgrade.getAction());
        assertEquals("5|1", upgrade.getStringExtra("param"));

        // A failed login both starts ShowActivity and broadcasts NETWORK_OFFLINE_KEEP_DISPLAY with
        // "visible", which is entry 0 of that action.
        send(new Intent("AUTH_LOGIN_FAILE"));
        assertEquals(ShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("visible", sent("NETWORK_OFFLINE_KEEP_DISPLAY").get(0).getStringExtra("param"));

        // Coming back online adds a second NETWORK_OFFLINE_KEEP_DISPLAY, entry 1 with "invisible",
        // plus a single finish_the_prompt_activity broadcast.
        send(new Intent("NETWORK_ONLINE"));
        assertEquals("invisible", sent("NETWORK_OFFLINE_KEEP_DISPLAY").get(1).getStringExtra("param"));
        assertEquals(1, sent("finish_the_prompt_activity").size());
        // The queue was emptied when ShowActivity was taken above, so null here shows
        // NETWORK_ONLINE starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cableUnpluggedShowsItsPromptUntilTheNetworkIsBack() {
        // With eth_state 4 the receiver records a ShowActivity start and shows the "No network"
        // toast.
        send(new Intent("android.net.ethernet.ETH_STATE_CHANGED").putExtra("eth_state", 4));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("No network", toastText());

        // The started intent is only recorded, so the activity is built from it to bring up its
        // dialog.
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, prompt).setup().get();
        assertEquals("The network cable is unplugged. Open the network settings?",
                text(ShadowDialog.getLatestDialog(), R.id.dialog_text));
        assertFalse(show.isFinishing());

        // eth_state 1 finishes the prompt and cancels the toast it showed.
        send(new Intent("android.net.ethernet.ETH_STATE_CHANGED").putExtra("eth_state", 1));
        assertTrue(show.isFinishing());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void aMountedUsbPathShowsTheStoragePromptThatOpensLocalMedia() {
        // Robolectric gives a manifest receiver the actions of its filter only, not the data
        // scheme, so an intent with data matches none: the mount goes to the receiver as the
        // system gives it.
        new StorageDevicesReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb/sda1")));
        // The direct onReceive call runs synchronously, but the dialog is shown through posted
        // work, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A USB storage device is connected. Open it in Local media?", text(dialog, R.id.dialog_text));

        dialog.findViewById(R.id.btn_ok).performClick();
        Intent media = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.localmedia", media.getAction());
        assertEquals("/mnt/usb/sda1", media.getStringExtra("requiredPath"));
    }

    private void send(Intent intent) {
        // setPackage limits delivery to this app's receivers; idling runs onReceive and anything
        // it posts before send returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, in send order, every broadcast recorded so far with that action, including ones
     * the test sent itself.
     */
    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent it : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(it.getAction())) {
                found.add(it);
            }
        }
        return found;
    }

    private static String toastText() {
        // Reads toast_text from the toast's custom view, so it fails with a NullPointerException
        // when no toast exists or it has no custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
