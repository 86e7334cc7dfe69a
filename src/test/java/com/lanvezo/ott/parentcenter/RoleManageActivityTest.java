/*
 * Drives role management end to end. A home cell's jump resolves to RoleManageActivity, the parent
 * gate is passed, and the role cards are used to add, select, rename and delete roles. Each step
 * is checked against the rows the role provider returns. edit and save carry each round trip to
 * RoleEditActivity and back through Robolectric's activity-result path, and roles turns the
 * provider into one sorted string. The steps build on each other, so card indices and expected
 * strings depend on their order.
 */
package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.parentcenter.model.RoleInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.TreeMap;

/** Role management opened from a home cell's address, with the role editor and its dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RoleManageActivityTest {

    /**
     * Supplies the signed-in home that the cell's jump starts from.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.RoleManageTest")
    public void rolesAreAddedEditedChosenAndDeletedInTheProvider() throws Exception {
        RecommendViewJumpUtil cell = new RecommendViewJumpUtil();
        cell.initParams(signedIn.home(), null);
        // The jump only starts an activity; startedNow picks up the intent it started, and
        // resolveActivity checks that the action maps to RoleManageActivity.
        cell.jump("bestv.ott.action.ROLE_MANAGE");
        Intent open = ParentControlActivityTest.startedNow("bestv.ott.action.ROLE_MANAGE");
        assertEquals(RoleManageActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        RoleManageActivity manage = HomeRun.launch(RoleManageActivity.class, open).get();
        ParentControlActivityTest.passGate(manage);
        LinearLayout cards = manage.findViewById(R.id.ll_role_container);
        // With no roles stored, only the blank card that adds a role is shown.
        assertEquals(1, cards.getChildCount());

        // the blank card adds a role: a girl, the first role and so the current one
        RoleEditActivity editor = edit(manage, cards.getChildAt(0).findViewById(R.id.role_card), "Ann");
        assertEquals(editor.getString(R.string.role_add), HomeRun.text(editor, R.id.tv_title));
        editor.findViewById(R.id.ll_gender).performClick();
        // Moving down in the gender chooser is what gives Ann gender 1 in the provider.
        ParentControlActivityTest.pick(KeyEvent.KEYCODE_DPAD_DOWN);
        save(manage, editor);
        save(manage, edit(manage, cards.getChildAt(1).findViewById(R.id.role_card), "Bo"));
        // Values are gender/selected: Ann is 1/1 as the first role, and Bo keeps gender 0 and is
        // not selected; the TreeMap orders the names.
        assertEquals("{Ann=1/1, Bo=0/0}", roles().toString());
        // Two role cards plus the blank card, which stays last.
        assertEquals(3, cards.getChildCount());

        // choosing Bo's card makes Bo the current role
        cards.getChildAt(1).findViewById(R.id.role_card).performClick();
        // The selected flag moves, so exactly one role is selected at a time.
        assertEquals("{Ann=1/0, Bo=0/1}", roles().toString());

        // Ann is renamed
        RoleEditActivity rename = edit(manage, cards.getChildAt(0).findViewById(R.id.btn_modify), "Cy");
        // Opening the editor from btn_modify titles it as a modification rather than an addition.
        assertEquals(rename.getString(R.string.role_modify), HomeRun.text(rename, R.id.tv_title));
        save(manage, rename);
        // Cy keeps Ann's gender and unselected state; card 0 is still this role, because cards
        // keep their order while the map sorts by name.
        assertEquals("{Bo=0/1, Cy=1/0}", roles().toString());

        // deleting the current role passes the choice on
        cards.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        // Idling the main looper lets the dialog show before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // With Bo gone, the selection passes to the one role left.
        assertEquals("{Cy=1/1}", roles().toString());
        // One role card plus the blank card.
        assertEquals(2, cards.getChildCount());
    }

    /** Clicks the view that opens the editor, opens it as asked and types the nickname in its dialog. */
    private static RoleEditActivity edit(RoleManageActivity manage, View opener, String nickName) {
        opener.performClick();
        // started returns the request that manage made for RoleEditActivity; save needs it to hand
        // the result back.
        ShadowActivity.IntentForResult asked = ParentControlActivityTest.started(manage, RoleEditActivity.class);
        // Request code 1 is the one manage is expected to use for the editor.
        assertEquals(1, asked.requestCode);
        RoleEditActivity editor = HomeRun.launch(RoleEditActivity.class, asked.intent).get();
        editor.findViewById(R.id.ll_nick_name).performClick();
        // The nickname dialog shows only after the looper runs, so the dialog lookup comes after
        // this idle.
        ShadowLooper.idleMainLooper();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.et_nick_name);
        field.setText(nickName);
        // IME_ACTION_DONE is what commits the typed name to the editor; setText alone only fills
        // the dialog field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(nickName, HomeRun.text(editor, R.id.et_nick_name));
        return editor;
    }

    /**
     * Activities launched separately do not pass results to each other, so save clicks save and
     * forwards the editor's result code and data to manage by hand.
     */
    private static void save(RoleManageActivity manage, RoleEditActivity editor) {
        editor.findViewById(R.id.btn_save).performClick();
        // receiveResult matches the pending request by its intent, which is the intent manage used
        // to start the editor.
        Intent asked = new Intent(editor.getIntent());
        shadowOf(manage).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Lets manage rebuild its cards from the result before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The provider's roles: nickname = gender/selected. */
    static Map<String, String> roles() {
        // A TreeMap keeps nicknames sorted so toString gives a fixed order; rows with the same
        // nickname overwrite one another.
        Map<String, String> roles = new TreeMap<>();
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RoleInfo.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                roles.put(c.getString(c.getColumnIndex("nick_name")),
                        c.getInt(c.getColumnIndex("gender")) + "/" + c.getInt(c.getColumnIndex("selected")));
            }
        }
        return roles;
    }
}
