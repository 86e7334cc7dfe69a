/*
 * Each EPG callback either posts its result to the view through mMainHandler or, on any failure,
 * posts onError with a message built by postError. Every posted runnable checks the view again, so
 * clearing it with setAllCategoriesView(null) silences results that arrive later. The pages
 * request is issued only from the layout callback, with the codes of the tabs just laid out.
 * createBlurView is independent of both: it renders and crops the background on its own thread and
 * posts the two blurred strips back.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FastBlur;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the all-categories page from the EPG: the UI layout of the tab type (pages and cell
 * grids), then the data of all its pages. The user group the page was loaded for is kept; when
 * it changed on resume the page is loaded again, otherwise a newer layout version reloads it.
 * View calls are made on the main thread.
 */
public class AllCategoriesPresenterImpl implements AllCategoriesPresenter {
    private static final String TAG = "AllCategoriesPresenter";

    private final String mTabType;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AllCategoriesView mAllCategoriesView;
    /**
     * Null until the first load starts, which keeps checkIfUserGroupChanged idle before then;
     * never null afterwards, since getUserGroup maps a missing group to an empty string.
     */
    private String mLoadedUserGroup;

    public AllCategoriesPresenterImpl(String tabType) {
        mTabType = tabType;
    }

    public void setAllCategoriesView(AllCategoriesView allCategoriesView) {
        mAllCategoriesView = allCategoriesView;
    }

    @Override
    public void getAllCategoriesLayoutInfo() {
        // Read before the request goes out, so a group change during the load still counts as a
        // change on the next check.
        mLoadedUserGroup = getUserGroup();
        OttDataManager.INSTANCE.getLauncherUiLayout(mTabType, 0, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                // A null result, a failed one, or one whose object is not a UiLayoutResult all
                // count as a layout failure.
                if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof UiLayoutResult)) {
                    postError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL, result);
                    return;
                }
                final UiLayoutResult layout = (UiLayoutResult) result.getResultObj();
                // A layout without tabs becomes an empty list, so layoutUi still gets a list and
                // the pages request still runs, with no codes.
                final List<TabBean> tabs = layout.getTabBeans() == null ? new ArrayList<TabBean>() : layout.getTabBeans();
                // Posted before the pages request starts, so on the main queue layoutUi comes
                // ahead of the bindUiData that the pages callback posts.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAllCategoriesView != null) {
                            mAllCategoriesView.layoutUi(tabs, layout.getUiUpdateTime());
                        }
                    }
                });
                getPagesData(tabs);
            }
        });
    }

    private void getPagesData(List<TabBean> tabs) {
        List<String> codes = new ArrayList<>();
        // Null tabs and tabs without a code are left out; for example tabs with codes "a", empty
        // and "b" give the query "a,b".
        for (TabBean tab : tabs) {
            if (tab != null && !TextUtils.isEmpty(tab.getCode())) {
                codes.add(tab.getCode());
            }
        }
        OttDataManager.INSTANCE.getLauncherPagesData(TextUtils.join(",", codes), new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof List)) {
                    postError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL, result);
                    return;
                }
                final List<PageDataBean> pages = new ArrayList<>();
                // Elements that are not PageDataBean are dropped rather than failing the whole
                // result.
                for (Object page : (List) result.getResultObj()) {
                    if (page instanceof PageDataBean) {
                        pages.add((PageDataBean) page);
                    }
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAllCategoriesView != null) {
                            mAllCategoriesView.bindUiData(pages);
                        }
                    }
                });
            }
        });
    }

    /**
     * A changed user group reloads the page; otherwise the current layout version is asked for
     * and the view reloads when its layout is older.
     */
    public void checkIfUserGroupChanged() {
        // There is nothing to compare before a view is set and a first load has begun.
        if (mAllCategoriesView == null || mLoadedUserGroup == null) {
            return;
        }
        if (!TextUtils.equals(mLoadedUserGroup, getUserGroup())) {
            LogUtils.debug(TAG, "checkIfUserGroupChanged: user group changed, reload");
            // The view restarts the load; the stored group changes only when
            // getAllCategoriesLayoutInfo runs again.
            mAllCategoriesView.getLayoutInfo();
            return;
        }
        // The same request as a full load, but only its update time is used; a failed request is
        // ignored and the page stays as it is.
        OttDataManager.INSTANCE.getLauncherUiLayout(mTabType, 0, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null && result.isSuccessed() && result.getResultObj() instanceof UiLayoutResult) {
                    final long uiTime = ((UiLayoutResult) result.getResultObj()).getUiUpdateTime();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAllCategoriesView != null) {
                                mAllCategoriesView.checkUiDateInvalid(uiTime);
                            }
                        }
                    });
                }
            }
        });
    }

    private String getUserGroup() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String group = profile == null ? null : profile.getUserGroup();
        // A missing profile or group reads as "", so two missing groups compare equal.
        return group == null ? "" : group;
    }

    private void postError(final ErrorCodeUtils.ErrorType errorType, BesTVResult result) {
        // A null result gives an empty message; otherwise the EPG code and message, with a null
        // message taken as "", are turned into the shown text.
        final String msg = result == null ? "" : EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                result.getResultMsg() == null ? "" : result.getResultMsg());
        LogUtils.error(TAG, "load failed: " + errorType + " " + msg);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAllCategoriesView != null) {
                    mAllCategoriesView.onError(errorType, msg);
                }
            }
        });
    }

    /**
     * The strips lie where the view puts its head and tail images (sizes scaled from a 1080 px
     * high screen): the top 40 px of the pages area, and from 40 px above the pages' bottom to
     * the screen's bottom.
     */
    @Override
    public void createBlurView(final Context context, final int backgroundRes, final int screenWidth, final int screenHeight) {
        // Without a context or a screen size nothing is drawn and the view gets no strips.
        if (context == null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        // The drawable is fetched on the calling thread; only drawing, cropping and blurring run
        // on the new thread.
        final Drawable background = context.getResources().getDrawable(backgroundRes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap full = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(full);
                background.setBounds(0, 0, screenWidth, screenHeight);
                background.draw(canvas);

                // The view's 1080 px sizes are scaled by screenHeight; on 1920x1080 this gives
                // left 153, width min(1720, 1767) = 1720, top 98, pages height 937 and strip 40.
                int left = screenHeight * 153 / 1080;
                int width = Math.min(screenHeight * 1720 / 1080, screenWidth - left);
                int top = screenHeight * 98 / 1080;
                int pagesHeight = screenHeight * 937 / 1080;
                int stripHeight = screenHeight * 40 / 1080;
                // On 1920x1080 tailTop = 98 + 937 - 40 = 995, so the tail strip is 1080 - 995 = 85
                // px high and reaches the screen's bottom.
                int tailTop = top + pagesHeight - stripHeight;
                final Bitmap head = FastBlur.applyBlur(Bitmap.createBitmap(full, left, top, width, stripHeight));
                final Bitmap tail = FastBlur.applyBlur(Bitmap.createBitmap(full, left, tailTop, width, screenHeight - tailTop));
                // The full-screen bitmap is not needed once the two strips are cut from it.
                full.recycle();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAllCategoriesView != null) {
                            mAllCategoriesView.setBlurHeadAndTail(head, tail);
                        }
                    }
                });
            }
        }, "AllCategoriesBlur").start();
    }
}
