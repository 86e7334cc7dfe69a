/*
 * Binds a recording view through MvpHelper, reads the model that binding attached, and drives that
 * model directly while polling the view's two fields until a callback lands. MvpHelper.bind must
 * come before getModel, and after unBind the same lookup yields null. The first load must deliver
 * seven titles in order; once the sign-in server is stopped, the next load must end in
 * onTitleLoadFailed.
 */
package com.lanvezo.online.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvezo.online.presenter.EntertainmentPresenter;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.signin.SignInServer;

/**
 * EntertainmentModel bound to a view through MvpHelper loads a category's titles from the
 * content stand-in, and reports a failed load when the stand-in does not answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "newprocess.EntertainmentModelTest")
public class EntertainmentModelTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /** No view of the tree names EntertainmentPresenter, so this presenter names the test's view. */
    @Presenter(view = "com.lanvezo.online.model.EntertainmentModelTest$TitlesView",
            model = "com.lanvezo.online.model.EntertainmentModel")
    abstract static class TitlesPresenter extends BaseUiPresenter<EntertainmentPresenter.Model, TitlesPresenter.Callback> {
        /**
         * Adds nothing, so TitlesView fits both the presenter's generic view type and the
         * callbacks the model calls.
         */
        interface Callback extends EntertainmentPresenter.Callback {
        }
    }

    /** Records the titles it is given, or that the load failed. */
    static class TitlesView implements TitlesPresenter.Callback {
        /**
         * Stays null until a success arrives; the waits below treat non-null as an answer.
         */
        List<String> titles;
        /**
         * Never reset, so the second wait relies on titles being cleared instead.
         */
        boolean failed;

        @Override
        public void onTitleLoadSucceeded(ItemResult itemResult) {
            // A new list on each success, so titles holds only the latest result.
            titles = new ArrayList<String>();
            for (Item item : itemResult.getItems()) {
                titles.add(item.getTitle());
            }
        }

        @Override
        public void onTitleLoadFailed() {
            failed = true;
        }

        /**
         * Play-URL callbacks are not exercised here and do nothing.
         */
        @Override
        public void onEntPlayUrlLoadSucceeded(String playUrl) {
        }

        @Override
        public void onEntPlayUrlLoadFailed() {
        }

        @Override
        public void onEntPlayUrlLoadFailed(int errorCode, String errorMsg) {
        }
    }

    @Test
    public void boundModelLoadsTheCategoryTitlesAndFailsOnAnUnknownCategory() throws Exception {
        TitlesView view = new TitlesView();
        // Must precede getModel, which returns the model this binding created.
        MvpHelper.bind(view);
        EntertainmentPresenter.Model model = MvpHelper.getModel(view, EntertainmentPresenter.Model.class);
        assertTrue(model instanceof EntertainmentModel);

        model.loadEntertainmentVideoTitles("MOV#", 1);
        // Either callback ends the wait; the next assertion then checks which one ran.
        assertTrue(HomeRun.until(() -> view.titles != null || view.failed, 50));
        assertEquals(Arrays.asList("Harbor Lights", "Iron Pass", "Night Runner", "Last Signal",
                "Noodle Kings", "Wrong Wedding", "Grandpa Goes Online"), view.titles);

        // With the content stand-in gone the request fails and no result object comes back.
        SignInServer.stop();
        // Cleared so that the next wait can end only on a new success or on the failure.
        view.titles = null;
        model.loadEntertainmentVideoTitles("MOV#ACT#", 1);
        assertTrue(HomeRun.until(() -> view.titles != null || view.failed, 50));
        // The failure callback ran, not the success one.
        assertTrue(view.failed);

        MvpHelper.unBind(view);
        // Null here shows that unbinding detached the model from the view.
        assertNull(MvpHelper.getModel(view, EntertainmentPresenter.Model.class));
    }
}
