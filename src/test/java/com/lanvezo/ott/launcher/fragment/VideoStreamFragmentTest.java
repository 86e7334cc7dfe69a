/*
 * Opens the channel browser on the Movie Channel and checks what its lists show as focus moves.
 * Down switches the channel, its title and the play bean, and Right opens the programme layer.
 * names and collect walk the view tree under a list and gather the text of each shown TextView
 * with a given id into a sorted set. The checks therefore don't depend on row order or on how rows
 * are recycled.
 */
package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.wrapper.SmartActivity;
import com.lanvezo.ott.smart.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.TreeSet;


/** The channel and programme browser over the player, on the stand-in's channel package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.VideoStreamFragmentTest")
public class VideoStreamFragmentTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void listsChannelsSwitchesChannelAndListsItsProgrammes() throws Exception {
        SmartActivity stream = HomeRun.stream("CH_MOVIES");
        assertEquals("Movie Channel", HomeRun.text(stream, R.id.tv_channel));
        assertTrue(names(stream.findViewById(R.id.sub_recyclerview), R.id.channel_name).contains("Series Channel"));

        // Down moves focus to the next channel row and switches playback to it, which happens
        // asynchronously, hence the wait.
        HomeRun.press(stream, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.until(() -> HomeRun.playingChannel("CH_SERIES"), 50);
        assertEquals("Series Channel", HomeRun.text(stream, R.id.tv_channel));
        assertEquals("CH_SERIES", PlayDataManager.getInstance().getPlayBean().channelCode);
        // The focused channel row shows its code in place of its name.
        assertEquals(Set.of("CH_SERIES"), names(stream.findViewById(R.id.sub_recyclerview).findFocus(), R.id.channel_name_big));

        // Right from the channel list opens the programme layer, which shows only once its data
        // has arrived.
        HomeRun.press(stream, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.until(() -> stream.findViewById(R.id.program_layer).isShown(), 50);
        Set<String> programmes = names(stream.findViewById(R.id.program_recyclerview), R.id.tv_program_small);
        // The layer's own tv_program text holds one title apart from the list's small titles, so
        // it is added to complete the four-programme set; names returns a mutable TreeSet, so the
        // add works.
        programmes.add(((TextView) stream.findViewById(R.id.program_layer).findViewById(R.id.tv_program)).getText().toString());
        assertEquals(Set.of("River Town", "Silk Office", "The Tea Garden", "Case File Seven"), programmes);
    }

    /** The shown texts with this id under the list. */
    private static Set<String> names(View list, int id) {
        // A TreeSet drops duplicate texts and, as a Set, compares equal to the Set.of values the
        // test expects.
        Set<String> names = new TreeSet<>();
        collect(list, id, names);
        return names;
    }

    private static void collect(View view, int id, Set<String> names) {
        // Only shown views count, so hidden variants with the same id are skipped; the cast
        // expects every view with this id to be a TextView.
        if (view.getId() == id && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        // Recurses depth-first through every child, so texts nested at any depth under the list
        // are found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, names);
            }
        }
    }
}
