package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.manager.PlayerStateMachine;
import com.lanvezo.ott.authagent.AuthAgentActivity;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.playauth.PlayAuthServer;

/**
 * The full-screen VOD player (online, on the baseplayer framework), started with the play intent that the detail page makes
 * from a programme of the content stand-in; addresses come from the play stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MoviePlayerActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * One process, one sign-in, three plays, each from a fresh player screen: (1) the control bar seeks, the
     * episode chooser switches to episode 2 and the bookmark written on leaving resumes the next play; (2) a free
     * episode buffers, plays, pauses and resumes on OK and ends into the next episode; (3) a paid programme plays its
     * try-see and opens the order page when it ends. The chooser's play comes first, while the programme has no
     * bookmark yet; the screens of each play are closed before the next.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.MoviePlayerActivityTest")
    public void chooserSeeksAndBookmarksFreeEpisodePlaysPausesAndEndsIntoTheNextPaidProgrammeOpensTheOrderPage()
            throws Exception {
        // (1) the control bar, the episode chooser and the bookmark
        MoviePlayerActivity chooser = HomeRun.launch(MoviePlayerActivity.class, playIntent("TV#DRA#", "P2001", 1)).get();
        List<String> chooserStates = states(chooser);
        assertTrue(HomeRun.until(() -> playing("P2001_01") && chooserStates.contains("PlayerPlaying"), 100));
        // the control bar takes the programme's length from the reports of its playing
        HomeRun.pass(1500);
        int before = chooser.getMediaPlayer().getCurrentTime();
        // two steps of the control bar forward, 10 s each
        HomeRun.press(chooser, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.press(chooser, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(HomeRun.until(() -> chooser.getMediaPlayer().getCurrentTime() >= before + 20, 30));

        // Down opens the episode chooser; Right and OK choose episode 2.
        HomeRun.press(chooser, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.pass(500);
        HomeRun.press(chooser, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.press(chooser, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(HomeRun.until(() -> playing("P2001_02"), 50));
        HomeRun.pass(3000);
        int watched = chooser.getMediaPlayer().getCurrentTime();
        assertTrue(watched > 0);

        // Back twice leaves, writing the bookmark: episode 2 where it stopped.
        // (once the chooser has closed)
        HomeRun.until(() -> !chooser.findViewById(com.lanvezo.online.R.id.tv_choose_view).isShown(), 50);
        HomeRun.press(chooser, KeyEvent.KEYCODE_BACK);
        HomeRun.press(chooser, KeyEvent.KEYCODE_BACK);
        assertTrue(chooser.isFinishing());
        StatusResult.Status[] left = new StatusResult.Status[1];
        assertTrue(HomeRun.until(() -> (left[0] = bookmark("TV#DRA#", "P2001", 1)).getItemIndex() == 2, 20));
        StatusResult.Status status = left[0];
        assertTrue(status.getOffset() >= watched);

        // The next play, as the detail page starts it from the bookmark, resumes there.
        History history = new History();
        history.setItem_index(status.getItemIndex());
        history.setOffset(status.getOffset());
        Intent resume = playIntent("TV#DRA#", "P2001", 2).putExtra("bookMark", JsonUtils.ObjToJson(history));
        MoviePlayerActivity next = HomeRun.launch(MoviePlayerActivity.class, resume).get();
        assertTrue(HomeRun.until(() -> playing("P2001_02"), 100));
        assertTrue(next.getMediaPlayer().getCurrentTime() >= status.getOffset());
        HomeRun.closeAll();
        HomeRun.home();

        // (2) a free episode's states: buffering, playing, paused on OK, playing, the end into the next episode
        MoviePlayerActivity player = HomeRun.launch(MoviePlayerActivity.class, playIntent("TV#DRA#", "P2001", 1)).get();
        List<String> states = states(player);
        assertTrue(HomeRun.until(() -> playing("P2001_01"), 100));
        HomeRun.lastPlayer().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        HomeRun.until(() -> states.contains("PlayerBuffering"), 30);
        HomeRun.lastPlayer().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        HomeRun.until(() -> states.contains("PlayerPlaying"), 30);

        HomeRun.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        HomeRun.until(() -> HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.PAUSED, 30);
        HomeRun.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(HomeRun.until(() -> playing("P2001_01"), 30));

        HomeRun.lastPlayer().invokeCompletionListener();
        assertTrue(HomeRun.until(() -> playing("P2001_02") && states.size() == 7, 50));
        assertEquals(Arrays.asList("PlayerBuffering", "PlayerPlaying", "PlayerPaused", "PlayerPlaying", "PlayerEnd",
                "PlayerInit", "PlayerPlaying"), states);
        HomeRun.closeAll();
        HomeRun.home();

        // (3) a paid programme's try-see and the order page at its end
        MoviePlayerActivity paid = HomeRun.launch(MoviePlayerActivity.class, playIntent("MOV#ACT#", "P1002", 1)).get();
        assertTrue(HomeRun.until(() -> HomeRun.lastPlayer() != null && HomeRun.lastPlayer().getState()
                == ShadowMediaPlayer.State.STARTED, 100));
        assertTrue(HomeRun.lastPlayer().getSourceUri().getPath().startsWith(PlayAuthServer.TRY_SEE_PATH + "P1002_"));
        TextView trySee = paid.findViewById(com.lanvezo.baseplayer.R.id.tryseetext);
        HomeRun.until(() -> trySee.getText().length() > 0, 30);
        assertEquals(paid.getString(com.lanvezo.baseplayer.R.string.trysee_prompt_text,
                String.valueOf(PlayAuthServer.TRY_SEE_SECONDS / 60)), trySee.getText().toString());

        ShadowLooper.idleMainLooper(PlayAuthServer.TRY_SEE_SECONDS + 1, TimeUnit.SECONDS);
        assertTrue(HomeRun.until(() -> startedOrderPage(), 50));
        assertEquals(ShadowMediaPlayer.State.END, HomeRun.lastPlayer().getState());
    }

    static boolean playing(String clip) {
        return HomeRun.lastPlayer() != null && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED
                && HomeRun.lastPlayer().getSourceUri().getLastPathSegment().startsWith(clip);
    }

    private static boolean startedOrderPage() {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && AuthAgentActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The states that the player's state machine takes from now on, by their class names, each change once. */
    private static List<String> states(BestvBasePlayer player) throws Exception {
        Field field = BestvBasePlayer.class.getDeclaredField("mStateMachine");
        field.setAccessible(true);
        List<String> states = new CopyOnWriteArrayList<>();
        ((PlayerStateMachine) field.get(player)).addObserver((machine, state) -> {
            String name = state == null ? "null" : state.getClass().getSimpleName();
            if (states.isEmpty() || !states.get(states.size() - 1).equals(name)) {
                states.add(name);
            }
        });
        return states;
    }

    /** The programme's bookmark, as the detail page asks the history for it. */
    private static StatusResult.Status bookmark(String category, String item, int type) throws Exception {
        AtomicReference<StatusResult.Status> status = new AtomicReference<>();
        HisFavSwitchHelper.getInstance().onlineQueryHisFav(0, category, item, type, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof StatusResult.Status) {
                    status.set((StatusResult.Status) msg.obj);
                }
            }
        });
        HomeRun.until(() -> status.get() != null, 30);
        assertNotNull(status.get());
        return status.get();
    }

    /** The play intent of an episode, as the detail page makes it from the programme's detail. */
    public static Intent playIntent(String category, String item, int episode) throws Exception {
        AtomicReference<ItemDetail> detail = new AtomicReference<>();
        OttDataManager.INSTANCE.queryDetail(category, item, null, result -> detail.set((ItemDetail) result.getResultObj()));
        HomeRun.until(() -> detail.get() != null, 50);
        assertNotNull(detail.get());
        return new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), MoviePlayerActivity.class.getName())
                .putExtra("CategoryCode", category).putExtra("ItemCode", item).putExtra("fromDetail", true)
                .putExtra("episodeIndex", episode).putExtra("detail", detail.get()).putExtra("item_display_template", 1)
                .putExtra("item_display_asc", true).putExtra("RecID", "");
    }
}
