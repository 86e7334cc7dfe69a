/*
 * Calls RecommendPoolPresenterImpl directly in a signed-in app and records what it hands back
 * through two fakes. An anonymous ChannelView asks the presenter for its channel's current
 * programme on each notifyProgramChanged. Pool, a RecommendPoolView, only keeps the screens and
 * play items it is given. Each test calls the presenter, waits with HomeRun.until for the answer
 * and checks the recorded order. Both are instance fields, so JUnit gives each test a fresh
 * presenter and pool.
 */
package com.lanvezo.ott.launcher.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.fragment.view.RecommendPoolView;
import com.lanvezo.widget.cell.ChannelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

/**
 * The home pool's data rules: a smart channel's programme rotation (through its programmes, then
 * back to the first) and the timed re-read of the home screens. The stand-in's Movie Channel shows
 * the 7 MOV# programmes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.RecommendPoolPresenterImplTest")
public class RecommendPoolPresenterImplTest {

    private final RecommendPoolPresenterImpl presenter = new RecommendPoolPresenterImpl();
    private final Pool pool = new Pool();

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void smartChannelTurnsThroughItsProgrammesAndBackToTheFirst() throws Exception {
        List<String> shown = new ArrayList<>();
        ChannelView cell = new ChannelView() {
            @Override
            public String getChannelCode() {
                return "CH_MOVIES";
            }

            @Override
            public void notifyProgramChanged() {
                // Each call appends the code of the programme the presenter gives for the channel
                // now, so shown records the rotation in order.
                presenter.getProgram("CH_MOVIES", (program, name) -> shown.add(program.getCode()));
            }
        };
        cell.notifyProgramChanged();
        HomeRun.until(() -> shown.size() == 1, 50);
        // Seven steps after the first read give eight entries: the seven programmes and then the
        // first again.
        for (int step = 1; step <= 7; step++) {
            presenter.increaseChannelIndex(cell);
            // The copy into a final local lets the lambda use this step's target count.
            int expected = step + 1;
            HomeRun.until(() -> shown.size() == expected, 50);
        }
        assertEquals(List.of("P1001", "P1002", "P1003", "P1004", "P1101", "P1102", "P1103", "P1001"), shown);
    }

    @Test
    public void playingChannelPlaysItsNextProgrammeWhenOneEnds() throws Exception {
        presenter.switchToChannel("CH_MOVIES", pool);
        HomeRun.until(() -> pool.played.size() == 1, 50);
        // With null as the ended item, the presenter still follows the programme it played first,
        // P1001, with P1002, and updates the head of its current play list to it.
        presenter.autoPlayNext(null, pool);
        HomeRun.until(() -> pool.played.size() == 2, 50);
        assertEquals("P1001", pool.played.get(0).program.getCode());
        assertEquals("P1002", pool.played.get(1).program.getCode());
        assertEquals("P1002", presenter.getCurrentPlayChannelList().get(0).program.getCode());
    }

    @Test
    public void homeScreensAreReadAgainOnlyOnceOlderThanTheUpdateTime() throws Exception {
        // The update time is 60, the same 60 seconds that the looper later advances.
        presenter.setUpdateTime(60);
        presenter.queryNormalFloor(pool);
        HomeRun.until(() -> pool.normal != null, 100);
        pool.normal = null; // what the pool shows is no longer what the server has

        // A check made well within the update time must not reread, so refreshed stays null after
        // two seconds.
        presenter.tryCheckDataUpdate(pool);
        HomeRun.pass(2000);
        assertNull(pool.refreshed);

        // Moving the main looper's clock on by 60 seconds makes the data old enough, and the next
        // check rereads and passes the new screen to tryRefreshScreen.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        presenter.tryCheckDataUpdate(pool);
        HomeRun.until(() -> pool.refreshed != null, 100);
        assertEquals("F_FEATURED", pool.refreshed.getFloors().get(0).getCode());
    }

    /** The pool as the presenter sees it: what it was given to show and to play. */
    private static class Pool implements RecommendPoolView {
        /**
         * The smart and normal screens as last bound; getSmartScreen and getNormalScreen return
         * them to the presenter.
         */
        Pair<Tab, Floor> smart;
        HomeScreen normal;
        /**
         * Set only by tryRefreshScreen, so a non-null value shows that the presenter pushed a
         * reread.
         */
        HomeScreen refreshed;
        final List<SmartPlayItemBean> played = new ArrayList<>();

        @Override
        public void tryRefreshScreen(Pair<Tab, Floor> smartScreen, HomeScreen normalScreen) {
            refreshed = normalScreen;
        }

        @Override
        public void bindNormalScreen(HomeScreen normalScreen) {
            normal = normalScreen;
        }

        @Override
        public void bindSmartScreen(Pair<Tab, Floor> smartScreen) {
            smart = smartScreen;
        }

        @Override
        public void bindMessage(List<String> msg) {
        }

        @Override
        public void playProgram(SmartPlayItemBean item) {
            played.add(item);
        }

        @Override
        public void onNormalError(Throwable t) {
        }

        @Override
        public void onSmartError(Throwable t) {
        }

        @Override
        public boolean isFocusOnFirstFloor() {
            // Always true, as if focus stayed on the first floor.
            return true;
        }

        @Override
        public Pair<Tab, Floor> getSmartScreen() {
            return smart;
        }

        @Override
        public HomeScreen getNormalScreen() {
            return normal;
        }

        @Override
        public boolean isRecommendPoolEmpty() {
            // The pool counts as empty exactly while no normal screen is bound, including after
            // the test clears it.
            return normal == null;
        }

        @Override
        public void tryCheckAgeChanged() {
        }

        @Override
        public void requestDefaultFocus() {
        }

        @Override
        public boolean isVisible() {
            return true;
        }
    }
}
