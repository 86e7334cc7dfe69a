/*
 * Shows the all-categories fragment full screen and closes itself when the Home key is pressed.
 * While the fragment is animating, all key events are swallowed. Otherwise the Menu key goes to
 * the fragment, and other keys go to the base activity.
 */
package com.lanvezo.ott.launcher.allcategory;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.launcher.allcategory.fragment.AllCategoriesFragment;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class AllCategoriesActivity extends BesTVBaseActivity {
    private AllCategoriesFragment mFragment;

    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment();

        // The watcher started here is stopped in onDestroy, so the listener only lives as long as
        // the activity.
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("AllCategoriesActivity", "onHomePressed ");
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("AllCategoriesActivity", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    private void addFragment() {
        FragmentManager fm = getFragmentManager();
        // Reuses a fragment that the FragmentManager already holds in the content area, so
        // recreating the activity does not stack a second copy.
        if (fm.findFragmentById(android.R.id.content) instanceof AllCategoriesFragment) {
            mFragment = (AllCategoriesFragment) fm.findFragmentById(android.R.id.content);
            return;
        }
        mFragment = new AllCategoriesFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, mFragment);
        // The commit is allowed even after the activity state was saved, at the cost that the
        // transaction may be lost in that case.
        ft.commitAllowingStateLoss();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every key, Menu included, until the animation ends. mFragment is set in
        // onCreate, so this relies on onCreate having run.
        if (mFragment.isDoingAnimation()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is always reported as handled here, whatever the fragment does with it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mFragment.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }
}
