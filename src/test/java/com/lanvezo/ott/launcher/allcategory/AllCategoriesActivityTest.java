/*
 * Starts the sign-in server on port 8090, runs the home flow, then opens the all-categories page
 * with its action intent and lets 1000 ms pass. The page's cells are gathered by walking the view
 * tree under its container, and the test checks their subtitles, the first cell's focus, and the
 * intent that a click on that cell starts. The server is stopped in a finally block, so a failed
 * assertion does not leave it listening on the port.
 */
package com.lanvezo.ott.launcher.allcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.signin.SignInServer;

/** The all-categories page, opened from home as the function menu opens it, shows the EPG's category cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AllCategoriesActivityTest {

    /**
     * A sandbox of its own gives this test fresh app singletons rather than state left by other
     * tests in the run.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.AllCategoriesActivityTest")
    public void listsTheCategoriesOfTheEpgAndOpensOneOnClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInServer.start(8090);
        try {
            // Home is run first and its result is awaited, because the page is opened from home.
            HomeRun.home().get();
            Intent open = new Intent("bestv.ott.action.categories").setPackage(app.getPackageName());
            AllCategoriesActivity page = Robolectric.buildActivity(AllCategoriesActivity.class, open).setup().get();
            HomeRun.pass(1000);
            // MENU is taken by the page whatever it shows.
            assertTrue(page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
            List<String> titles = new ArrayList<>();
            for (TypeView cell : cells(page)) {
                titles.add(((TextView) cell.findViewById(R.id.item_subtitle)).getText().toString());
            }
            // The order is the order of the depth-first walk in collect, so a change in the
            // container's child order changes this list.
            assertEquals(Arrays.asList("Movies", "Series", "Kids", "Documentary", "River Town"), titles);
            // once the page has slid in, its first cell has the focus
            assertTrue(cells(page).get(0).isFocused());

            cells(page).get(0).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("bestv.ott.action.online.main", started.getAction());
            // The param is compared as a whole literal string for the first cell, which is Movies.
            assertEquals("|4||MOV#|MOV#", started.getStringExtra("param"));
        } finally {
            SignInServer.stop();
        }
    }

    private static List<TypeView> cells(AllCategoriesActivity page) {
        List<TypeView> cells = new ArrayList<>();
        collect(page.findViewById(R.id.all_type_container), cells);
        return cells;
    }

    /**
     * Goes depth-first and does not look inside a TypeView, so views nested in a cell are never
     * collected as cells. Views that are neither cells nor groups are skipped.
     */
    private static void collect(View view, List<TypeView> cells) {
        if (view instanceof TypeView) {
            cells.add((TypeView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }
}
