/*
 * Builds the wall in a plain activity with a TitleAdapter, records what its page-index and
 * page-change listeners report, and reads the visible posters back after idling the main looper.
 * With 25 items and a page size of 10, the tests show a next-page voice command moving to items 11
 * to 20. They also show the third page holding 21 to 25 and refusing to go further, and a page
 * whose items were not handed in being requested through the page-change listener while the wall
 * stays on its page.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The poster wall as the history and favourite screen builds it: 2 rows of 5 posters, put in a
 * container of the screen, filled with addData(1, pageSize, total, items) and paged by the voice
 * command "next page" or the next-page arrow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MultiPosterWallImplWithAdapterTest {

    /**
     * JUnit makes a new test instance per test, so the wall and both lists start fresh each time.
     */
    private MultiPosterWallImplWithAdapter<String> wall;
    /** What the screen's page number shows: "page/total/pageSize". */
    private final List<String> shownPages = new ArrayList<>();
    /** The pages the screen is asked to fetch from the server. */
    private final List<Integer> requestedPages = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout posterContainer = new FrameLayout(activity);
        activity.setContentView(posterContainer);
        wall = new MultiPosterWallImplWithAdapter<>(activity, new TitleAdapter(new PosterWallParams(2, 5, 8, 8)));
        // Each report is stored as index/total/pageSize; the first test reads only the last entry.
        wall.setPageIndexListener((index, totalSize, pageSize) -> shownPages.add(index + "/" + totalSize + "/" + pageSize));
        // Only the index is kept: the number of the page the wall asks the screen to fetch.
        wall.setOnPageChangedListener((index, total, held, pageSize) -> requestedPages.add(index));
        posterContainer.addView(wall);
        // Lets the wall lay out and run its posted work before any data is added.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void twentyFiveItemsShowTenAPageAndNextPageTurnsToItemsElevenToTwenty() {
        // Page 1, 10 per page, total 25, with all 25 items held, so pages 1 to 3 can be shown
        // without any request.
        wall.addData(1, 10, 25, items(1, 25));
        assertEquals(items(1, 10), shownTitles());

        VoiceExecuteResult result = wall.executeVoice("翻页", nextPage());

        assertEquals("下一页", result.getFeedback());
        assertEquals(items(11, 20), shownTitles());
        // The reported index is 1-based here: after one turn the last report is page 2.
        assertEquals("2/25/10", shownPages.get(shownPages.size() - 1));
    }

    @Test
    public void theLastPageShowsTheRestAndNextPageThereSaysItIsTheLast() {
        wall.addData(1, 10, 25, items(1, 25));
        // Two turns go from page 1 to 2 to 3, the last, which holds 25 - 20 = 5 items.
        wall.pageDown();
        wall.pageDown();
        assertEquals(items(21, 25), shownTitles());

        VoiceExecuteResult result = wall.executeVoice("翻页", nextPage());

        assertEquals("已经是最后一页", result.getFeedback());
        assertEquals(items(21, 25), shownTitles());
        // getIndex is 0-based, so the third page is index 2.
        assertEquals(3, wall.getIndex() + 1);
    }

    @Test
    public void aPageNotHeldYetIsAskedOfTheScreenAndTheWallStaysPut() {
        // Only items 1 to 10 are held though the total is 25, so page 2 has to be fetched.
        wall.addData(1, 10, 25, items(1, 10));

        wall.executeVoice("翻页", nextPage());

        assertEquals(Collections.singletonList(2), requestedPages);
        assertEquals(items(1, 10), shownTitles());
    }

    /** The voice assistant's "next page": the page command with action NEXT. */
    private static Intent nextPage() {
        // The page command's direction is carried in the _action extra.
        return new Intent().putExtra("_action", "NEXT");
    }

    private List<String> shownTitles() {
        // Idled first so posters rebuilt after a page change are in place.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<String> titles = new ArrayList<>();
        // Ten slots, the 2 x 5 grid; hidden slots on a short last page are skipped, so the third
        // page gives 5 titles.
        for (int i = 0; i < 10; i++) {
            View poster = wall.getTrueChildAt(i);
            if (poster instanceof TextView && poster.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) poster).getText().toString());
            }
        }
        return titles;
    }

    private static List<String> items(int first, int last) {
        List<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            items.add("Programme " + i);
        }
        return items;
    }

    /** A poster that shows its item's title, made or reused as the wall asks. */
    private static class TitleAdapter extends PosterWallAdapter<String> {
        TitleAdapter(PosterWallParams params) {
            super(params);
        }

        @Override
        public View createPosterByType(View convertView, ViewGroup parent, PosterWallType type, String title) {
            // Reuses convertView when one is given, so the wall can recycle its ten posters across
            // pages.
            TextView poster = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            poster.setText(title);
            return poster;
        }

        /**
         * Left empty because titles are only set when a poster is made or reused.
         */
        @Override
        public void updatePoster(String title, View childView) {
        }
    }
}
