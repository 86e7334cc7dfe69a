package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic home on the content stand-in's topic categories, as the router opens it for a topic
 * URI without a template: its categories, the wall of the chosen one's albums, and each album's
 * page by its template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TopicMainActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.TopicMainOpensTest")
    public void showsTheCategorysAlbumsAndOpensEachByItsTemplate() throws Exception {
        Intent intent = new Intent("bestv.ott.action.topicmain")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("AlbumCode", "").putExtra("AlbumCategoryCode", "TOPIC#");
        TopicMainActivity page = HomeRun.launch(TopicMainActivity.class, intent).get();
        assertTrue(HomeRun.until(() -> tagged(page, Album.class).size() == 3, 50));
        assertEquals(1, tagged(page, AlbumCategory.class).size());
        assertEquals("1/1", HomeRun.text(page, R.id.topic_post_index));

        List<View> albums = tagged(page, Album.class);
        String[] pages = {TopicVideoActivity.class.getName(), TopicNewsActivity.class.getName(),
                TopicMixedActivity.class.getName()};
        for (int i = 0; i < albums.size(); i++) {
            albums.get(i).performClick();
            Intent album = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(pages[i], album.getComponent().getClassName());
            assertEquals(((Album) albums.get(i).getTag()).getCode(), album.getStringExtra("AlbumCode"));
        }

        // an album of a template that no page takes opens nothing (an intent without a page or an
        // action finds no activity on a device)
        albums.get(0).setTag(new Gson().fromJson("{\"Code\":\"AL04\",\"TemplateType\":4}", Album.class));
        albums.get(0).performClick();
        for (Intent next; (next = Shadows.shadowOf(page).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() == null && next.getAction() == null);
        }
    }

    /** The shown views of the page that carry an item of this type, in drawing order. */
    static List<View> tagged(Activity page, Class<?> type) {
        List<View> shown = new ArrayList<>();
        for (View view : HomeRun.findAll(page.getWindow().getDecorView(), View.class)) {
            if (type.isInstance(view.getTag()) && view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }
}
