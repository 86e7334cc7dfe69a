package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.launcher.HomeRun;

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

/**
 * The category wall, opened as the router opens it for a category URI, on the stand-in's
 * Classics: Picks (a recommend category), Golden Age (12 films) and Collections (albums).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PostVideoActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * The wall shows the sub-category asked for and a poster opens its detail; down from the last
     * row fetches the next page and up shows the first again; the recommend and album categories
     * show their positions and albums.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.PostVideoActivityTest")
    public void showsTheSubCategoryPagesDownAndUpAndShowsRecommendPositionsAndAlbums() throws Exception {
        // shows the sub-category asked for and a poster opens its detail
        PostVideoActivity wall = open("|4||CLS#OLD#|CLS#OLD#");
        assertEquals(Arrays.asList("Picks", "Golden Age", "Collections"), texts(wall, R.id.video_sub_title_list_holder));
        assertEquals("Golden Age", HomeRun.text(wall, R.id.category_list_selected_id));
        List<String> firstPage = titles(wall, R.id.video_post_content);
        assertEquals(10, firstPage.size());
        assertEquals("Paper Lanterns", firstPage.get(0));
        assertEquals("1/2", HomeRun.text(wall, R.id.video_post_index));

        wall.findViewById(R.id.video_grid_selected_id).performClick();
        Intent detail = Shadows.shadowOf(wall).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P5001", detail.getStringExtra("ItemCode"));
        assertEquals("CLS#OLD#", detail.getStringExtra("CategoryCode"));
        HomeRun.closeAll();

        // down from the last row fetches the next page and up shows the first again
        PostVideoActivity paged = open("|4||CLS#OLD#|CLS#OLD#");
        HomeRun.press(paged, KeyEvent.KEYCODE_DPAD_RIGHT); // from the sub-category to the first poster
        HomeRun.press(paged, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.press(paged, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(HomeRun.until(() -> titles(paged, R.id.video_post_content).size() == 2, 50));
        assertEquals(Arrays.asList("Copper Bell", "Distant Shore"), titles(paged, R.id.video_post_content));
        assertEquals("2/2", HomeRun.text(paged, R.id.video_post_index));
        assertEquals(View.INVISIBLE, paged.findViewById(R.id.arrow_next_page).getVisibility());

        HomeRun.press(paged, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Paper Lanterns", titles(paged, R.id.video_post_content).get(0));
        assertEquals("1/2", HomeRun.text(paged, R.id.video_post_index));
        paged.findViewById(R.id.arrow_next_page).performClick();
        assertEquals(Arrays.asList("Copper Bell", "Distant Shore"), titles(paged, R.id.video_post_content));
        HomeRun.closeAll();

        // the recommend and album categories show their positions and albums
        PostVideoActivity kinds = open("|4||CLS#OLD#|CLS#OLD#");
        subCategory(kinds, "Picks").requestFocus();
        // the loop poster shows the first position of its extra code, the grid the second
        assertTrue(HomeRun.until(() -> texts(kinds, R.id.video_post_content).contains("Case File Seven"), 50));
        assertTrue(titles(kinds, R.id.video_post_content).containsAll(Arrays.asList("Grandpa Goes Online", "Silk Office", "Robot Garden")));

        subCategory(kinds, "Collections").requestFocus();
        assertTrue(HomeRun.until(() -> titles(kinds, R.id.video_post_content).equals(Arrays.asList("Weekend Picks", "Family Night", "Around the World")), 50));
        kinds.findViewById(R.id.album_grid_selected_id).performClick();
        Intent topic = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.topic", topic.getAction());
        assertEquals("|1||AL01|TOPIC#", topic.getStringExtra("param"));
    }

    /** The wall the router opens for the URI, once its first page shows. */
    private static PostVideoActivity open(String uri) throws Exception {
        Intent intent = ActionControlActivityTest.route("bestv.ott.action.online.main", uri);
        PostVideoActivity wall = HomeRun.launch(PostVideoActivity.class, intent).get();
        HomeRun.until(() -> !titles(wall, R.id.video_post_content).isEmpty(), 100);
        return wall;
    }

    private static View subCategory(PostVideoActivity wall, String name) {
        for (TextView view : HomeRun.findAll(wall.findViewById(R.id.video_sub_title_list_holder), TextView.class)) {
            if (view.getText().toString().equals(name)) {
                return view;
            }
        }
        throw new AssertionError("no sub-category " + name);
    }

    /** The titles of the posters shown under the view of that id, in order. */
    static List<String> titles(Activity page, int holderId) {
        List<String> titles = new ArrayList<>();
        for (TextView view : HomeRun.findAll(page.findViewById(holderId), TextView.class)) {
            if (view.getId() == R.id.item_poster_title && view.isShown()) {
                titles.add(view.getText().toString());
            }
        }
        return titles;
    }

    /** The texts shown under the view of that id. */
    private static List<String> texts(Activity page, int holderId) {
        List<String> texts = new ArrayList<>();
        for (TextView view : HomeRun.findAll(page.findViewById(holderId), TextView.class)) {
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }
}
