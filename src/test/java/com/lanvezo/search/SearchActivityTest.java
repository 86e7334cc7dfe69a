package com.lanvezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.search.utils.T9KeyBoardUnit;
import com.lanvezo.search.widget.SearchNoResultView;
import com.lanvezo.search.widget.SearchResultView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen on the content stand-in's catalogue, opened as the function menu opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * Typed initials list the matches and a result opens its programme; a T9 key types its second
     * letter and no match shows the hot programmes; a param searches at once by the method it names
     * and the old entry forwards.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.SearchActivityTest")
    public void typedInitialsAndT9KeysSearchAParamSearchesAtOnceAndTheOldEntryForwards() throws Exception {
        // typed initials list the matches and a result opens its programme
        SearchActivity search = open(null);
        key(search, "r").performClick();
        key(search, "t").performClick();
        assertTrue(HomeRun.until(() -> results(search).contains("River Town"), 50));

        resultRow(search, "River Town").performClick();
        Intent next = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", next.getAction());
        assertEquals("|1||P2001|TV#DRA#", next.getStringExtra("param"));
        HomeRun.closeAll();

        // a T9 key types its second letter and no match shows the hot programmes
        SearchActivity t9 = open(null);
        t9.findViewById(R.id.search_keyboard_switch).performClick();
        T9KeyBoardUnit yz90 = null;
        for (T9KeyBoardUnit unit : HomeRun.findAll(t9.findViewById(R.id.keyboard_holder), T9KeyBoardUnit.class)) {
            if (HomeRun.find(unit, TextView.class).getText().toString().equals("y")) {
                yz90 = unit;
            }
        }
        for (int keyCode : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) {
            yz90.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        assertEquals("z", HomeRun.text(t9, R.id.search_edittext));
        SearchNoResultView none = HomeRun.find(t9.getWindow().getDecorView(), SearchNoResultView.class);
        assertTrue(HomeRun.until(none::isShown, 50));
        assertFalse(HomeRun.findAll(none, TextView.class).get(1).getText().toString().isEmpty());
        HomeRun.closeAll();

        // a param searches at once by the method it names and the old entry forwards
        SearchActivity byParam = open("Lin Qiao||1");
        assertTrue(HomeRun.until(() -> !results(byParam).isEmpty(), 50));
        assertEquals(Arrays.asList("Harbor Lights", "Night Runner", "Silk Office"), results(byParam));
        assertTrue(((RadioButton) byParam.findViewById(R.id.name)).isChecked());

        MainActivity old = HomeRun.launch(MainActivity.class, new Intent()).get();
        assertEquals("bestv.ott.action.search", Shadows.shadowOf(old).getNextStartedActivity().getAction());
        assertTrue(old.isFinishing());
    }

    private static SearchActivity open(String param) throws Exception {
        Intent intent = new Intent("bestv.ott.action.search")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (param != null) {
            intent.putExtra("param", param);
        }
        SearchActivity search = HomeRun.launch(SearchActivity.class, intent).get();
        HomeRun.pass(1000);
        return search;
    }

    /** The full keyboard's key that types the text. */
    private static View key(SearchActivity search, String text) {
        View holder = search.findViewById(R.id.keyboard_holder);
        for (TextView key : HomeRun.findAll(holder, TextView.class)) {
            if (text.equals(key.getText().toString())) {
                return (View) key.getParent();
            }
        }
        throw new AssertionError("no key " + text);
    }

    /** The titles of the result rows shown. */
    private static List<String> results(SearchActivity search) {
        List<String> titles = new ArrayList<>();
        SearchResultView view = HomeRun.find(search.getWindow().getDecorView(), SearchResultView.class);
        if (view.isShown()) {
            for (TextView name : HomeRun.findAll(view, TextView.class)) {
                if (name.getId() == R.id.recommend_item_name && name.isShown()) {
                    titles.add(name.getText().toString().split("\u3000")[0]);
                }
            }
        }
        return titles;
    }

    private static View resultRow(SearchActivity search, String title) {
        SearchResultView view = HomeRun.find(search.getWindow().getDecorView(), SearchResultView.class);
        for (TextView name : HomeRun.findAll(view, TextView.class)) {
            if (name.getId() == R.id.recommend_item_name && name.getText().toString().startsWith(title)) {
                View row = name;
                while (row.getTag() == null) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no result " + title);
    }
}
