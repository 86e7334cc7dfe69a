/*
 * Inflates the all-categories layout once, creates a view and a presenter, and links each to the
 * other before the view is initialised. The fragment then forwards resume, the animation query and
 * the Menu key to them. onDestroy releases the view and drops both objects.
 */
package com.lanvezo.ott.launcher.allcategory.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.launcher.AllCategoriesPresenterImpl;
import com.lanvezo.ott.launcher.AllCategoriesViewImpl;
import com.lanvezo.ott.launcher.allcategory.R;

/*
* This was used by AllCategoriesActivity
* It is a container for views of all categories
*
* */
public class AllCategoriesFragment extends Fragment {
    private View contentView;
    private AllCategoriesViewImpl allCategoriesView;
    private AllCategoriesPresenterImpl allCategoriesPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view and keeps the
        // same presenter instead of rebuilding them.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.all_type_fragment, container, false);
            allCategoriesView = new AllCategoriesViewImpl();
            allCategoriesPresenter = new AllCategoriesPresenterImpl("categories");
            // Both links are set before initView, so the view can reach the presenter while it
            // initialises.
            allCategoriesPresenter.setAllCategoriesView(allCategoriesView);
            allCategoriesView.setAllCategoriesPresenter(allCategoriesPresenter);
            allCategoriesView.initView(contentView, getActivity());
        }
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onDestroy clears the presenter.
        if (allCategoriesPresenter != null) {
            allCategoriesPresenter.checkIfUserGroupChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Relies on onCreateView having created the view; it is released before both references
        // are dropped.
        allCategoriesView.releaseView();
        allCategoriesView = null;
        allCategoriesPresenter = null;
        super.onDestroy();
    }

    public boolean isDoingAnimation() {
        // Gives false once the view has been released.
        return allCategoriesView != null && allCategoriesView.isDoingAnimation();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is reported handled even when the view is already gone; other keys return false so
        // the caller can handle them.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (allCategoriesView != null) {
                allCategoriesView.onKeyDown(keyCode, event);
            }
            return true;
        }
        return false;
    }
}
