/*
 * Builds and controls a horizontal function menu for a TV launcher. init adds a full-size,
 * initially hidden container holding a TvRecyclerView and fills a FunctionAdapter with one entry
 * per title from the function_item string array, each paired by index with a focused icon, a
 * normal icon and a click listener. show reveals and focuses the list; hide removes it at once or
 * after a slide-out animation tracked in mHiding. Each listener opens a target screen, then
 * reports the click as a page-visited QoS log tagged with the name given to setPageName. init must
 * run before show, hide or isFunShow, which all use the list it creates.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.FunctionAdapter;
import com.lanvezo.ott.launcher.recycleview.TvRecyclerView;
import com.lanvezo.ott.launcher.recycleview.layoutmanager.V7LinearLayoutManager;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FunMenu {

    private Context mContext;
    private TvRecyclerView mRecyclerView;
    private FunctionAdapter mAdapter;
    private String[] mItemTitles;
    /**
     * Focused-state icons, indexed in step with mItemTitles and mItemIconRes; initAdapter reads
     * entry i for title i, so the function_item array must not have more than these 13 entries or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private int[] mItemIconFocusRes = new int[]{
            R.drawable.icon_search_focus,
            R.drawable.icon_all_focus,
            R.drawable.icon_history_focus,
            R.drawable.icon_diagnose_focus,
            R.drawable.icon_order_focus,
            R.drawable.icon_app_focus,
            R.drawable.icon_msg_focus,
            R.drawable.icon_local_focus,
            R.drawable.icon_weather_focus,
            R.drawable.icon_active_focus,
            R.drawable.icon_course_focus,
            R.drawable.icon_setting_focus,
            R.drawable.icon_customservice_focus
    };
    /**
     * Normal-state icons in the same order as mItemIconFocusRes, one per menu position.
     */
    private int[] mItemIconRes = new int[]{
            R.drawable.icon_search_normal,
            R.drawable.icon_all_normal,
            R.drawable.icon_history_normal,
            R.drawable.icon_diagnose_normal,
            R.drawable.icon_order_normal,
            R.drawable.icon_app_normal,
            R.drawable.icon_msg_normal,
            R.drawable.icon_local_normal,
            R.drawable.icon_weather_normal,
            R.drawable.icon_active_normal,
            R.drawable.icon_course_normal,
            R.drawable.icon_setting_normal,
            R.drawable.icon_customservice_normal
    };
    /**
     * Click listeners keyed by menu position, filled by initClickEvent for positions 0 to 12; a
     * position with no case gets no entry, so its bean receives null from get.
     */
    private SparseArray<FunctionAdapter.ClickListener> mClickEvents;
    private RecommendViewJumpUtil mJumpUtisl;
    /**
     * Read by isAnimating together with mHiding; hide sets mHiding only while its slide-out
     * animation runs.
     */
    private boolean mShowing;
    private boolean mHiding;

    public FunMenu(@NonNull Context context) {
        mContext = context;
        mJumpUtisl = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();
        // setContext is applied to the returned helper before any listener exists, since every
        // listener that uses the helper launches through it.
        mJumpUtisl.setContext(context);
        mItemTitles = mContext.getResources().getStringArray(R.array.function_item);
        // Capacity matches the title count because initAdapter registers at most one listener per
        // title.
        mClickEvents = new SparseArray<>(mItemTitles.length);
    }

    /**
     * Adds a full-size container to parent. The horizontal list is laid out
     * inside it at full width and wrap-content height, pinned to the top.
     */
    public void init(ViewGroup parent) {
        // init recyclerView
        RelativeLayout layout = new RelativeLayout(mContext);
        // The container fills parent and carries the menu background colour; it is shown and
        // hidden together with the list so that background never stays on screen alone.
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView = new TvRecyclerView(mContext);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.function_menu_bg));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        int topBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.function_item_padding_top_bottom);
        int leftRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.function_item_padding_left_right);
        mRecyclerView.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        layout.addView(mRecyclerView, lp);

        ((ViewGroup)mRecyclerView.getParent()).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setSelectedItemAtCentered(true);
        // Horizontal and not reversed, so item 0 sits at the left.
        mRecyclerView.setLayoutManager(new V7LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Checks only the list's visibility; during a hide animation it still returns true until
     * onAnimationEnd runs dealDismiss.
     */
    public boolean isFunShow() {
        return mRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the container and the list (hidden by init and by hide) and gives the list focus. There is no
     * slide-in animation.
     */
    public void show() {
        ((ViewGroup) mRecyclerView.getParent()).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.requestFocus();
    }

    /**
     * Hides the menu immediately when withAnim is false, otherwise after the slide_to_top_out
     * animation plays on the list.
     */
    public void hide(boolean withAnim) {
        // A call while the menu is already hidden, or while a hide animation is in progress,
        // clears mHiding and returns without starting a second animation or dismissal.
        if (!isFunShow() || mHiding) {
            mHiding = false;
            return;
        }

        if (!withAnim) {
            dealDismiss();
        } else {
            Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_top_out);
            Animation.AnimationListener al = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Marks the hide as running so isAnimating returns true and a repeated hide
                    // call is ignored.
                    mHiding = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cleared before dismissing so the menu is not still reported as animating
                    // once it is gone.
                    mHiding = false;
                    dealDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            alphaAnimation.setAnimationListener(al);
            mRecyclerView.startAnimation(alphaAnimation);
        }
    }

    /**
     * Sets both the container and the list to GONE, the reverse of show; isFunShow returns false
     * after this.
     */
    private void dealDismiss() {
        // hide ViewGroup
        ((ViewGroup)mRecyclerView.getParent()).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Builds one FunctionBean per title from its index, title, both icons and its listener;
     * initClickEvent runs for index i just before mClickEvents.get(i) is read, which the loop
     * order guarantees.
     */
    private void initAdapter() {
        List<FunctionAdapter.FunctionBean> datas = new ArrayList<>();
        for (int i = 0; i < mItemTitles.length; i++) {
            initClickEvent(i);
            FunctionAdapter.FunctionBean bean = new FunctionAdapter.FunctionBean(i
                    , this.mItemTitles[i]
                    , mItemIconFocusRes[i]
                    , mItemIconRes[i]
                    , mClickEvents.get(i));
            datas.add(bean);
        }
        mAdapter = new FunctionAdapter(mContext, datas);
    }

    private void makeToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the click listener for one menu position and stores it in mClickEvents; each
     * listener first opens its target, then logs the click with an element ID and the title at the
     * same index.
     */
    private void initClickEvent(int pos) {
        FunctionAdapter.ClickListener listener = null;
        switch (pos) {
            case 0: { // 0:搜索
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startSearchByAction();
                        sendPageVisitedQosLog("bestv.ott.action.search", mItemTitles[0]);
                    }
                };
            } break;
            case 1: { // 1: 全部
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        // This entry builds its own intent limited to this application's package,
                        // so the categories action resolves only inside the app;
                        // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
                        // activity.
                        Intent intent = new Intent();
                        intent.setPackage(mContext.getPackageName());
                        intent.setAction("bestv.ott.action.categories");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mJumpUtisl.startActivitySafely(intent);
                        sendPageVisitedQosLog("bestv.ott.action.categories", mItemTitles[1]);
                    }
                };
            }break;
            case 2: { // 2: 记录
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startOtherModuleByAction("bestv.ott.action.record");
                        sendPageVisitedQosLog("bestv.ott.action.record", mItemTitles[2]);
                    }
                };
            } break;
            case 3: { // 3：诊断
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        // Diagnosis opens through DiagnosisLogUtils instead of the jump helper;
                        // the logged ID is an action string that plays no part in the launch.
                        DiagnosisLogUtils.startDiagnosisToolUI(mContext);
                        sendPageVisitedQosLog("bestv.ott.action.diagnosis", mItemTitles[3]);
                    }
                };
            } break;
            case 4: { // 4: 我的订阅
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startMyOrderByAction();
                        sendPageVisitedQosLog("bestv.ott.action.myorder", mItemTitles[4]);
                    }
                };
            } break;
            case 5: { // 5：我的应用
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startMyAppPage();
                        sendPageVisitedQosLog("bestv.ott.action.myapps", mItemTitles[5]);
                    }
                };
            } break;
            case 6: { // 6:信息
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startOtherModuleByAction("bestv.ott.intent.action.message");
                        sendPageVisitedQosLog("bestv.ott.intent.action.message", mItemTitles[6]);
                    }
                };
            } break;
            case 7: { // 7: 本地媒体
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startOtherModuleByAction("bestv.ott.action.localmedia");
                        sendPageVisitedQosLog("bestv.ott.action.localmedia", mItemTitles[7]);
                    }
                };
            } break;
            case 8: { // 8: 天气
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        // Weather starts through ForwardProxy with a null second argument rather
                        // than through the jump helper.
                        ForwardProxy.getInstance().startWeather(mContext, null);
                        sendPageVisitedQosLog("bestv.ott.action.weather", mItemTitles[8]);
                    }
                };
            } break;
            case 9: { // 9: 上新活动
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        // The jump string carries a :CARD suffix, while the QoS element ID below
                        // is the action without it.
                        mJumpUtisl.jump("bestv.ott.action.WebActMsg:CARD");
                        sendPageVisitedQosLog("bestv.ott.action.WebActMsg", mItemTitles[9]);
                    }
                };
            } break;
            case 10: { // 10: 会员课堂
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        // This entry launches nothing: it only logs the click under the ID course
                        // and shows a short toast.
                        sendPageVisitedQosLog("course", mItemTitles[10]);
                        makeToast("开发测试中");
                    }
                };
            } break;
            case 11: { // 11：设置
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startSettingPage();
                        sendPageVisitedQosLog("bestv.ott.action.bestvsetting", mItemTitles[11]);
                    }
                };
            } break;
            case 12: { // 12: 自助客服
                listener = new FunctionAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        mJumpUtisl.startOtherModuleByAction("bestv.ott.action.bestvsetting.custom");
                        sendPageVisitedQosLog("bestv.ott.action.bestvsetting.custom", mItemTitles[12]);
                    }
                };
            } break;
            default:
                break;
        }

        // Positions outside 0 to 12 leave listener null and nothing is stored.
        if (listener != null) {
            mClickEvents.put(pos, listener);
        }
    }

    public boolean isAnimating() {
       // True while either flag is set; in the code here only hide changes mHiding, so this
       // reflects the hide animation.
       return mShowing || mHiding;
    }

    /**
     * Page name copied into every QoS log; it stays null until setPageName is called, so a log
     * sent earlier carries a null page name.
     */
    private String mPageName;
    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    /**
     * 上报单个页面请求统计日志
     */
    public void sendPageVisitedQosLog(String pageElementID, String pageElementName) {
        LogUtils.debug("Qos:FunMenu", "sendPageVisitedQosLog"
                + ", mPageName : " + mPageName
                + ", pageElementID : " + pageElementID
                + ", pageElementName : " + pageElementName);
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName(mPageName);
        // Page type 1 and content type 99 are the same for every menu click; only the element ID
        // and name vary.
        pageVisitedQosLog.setPageType(1);
        pageVisitedQosLog.setContentType(99); // 其他=99

        pageVisitedQosLog.setPageElementID(pageElementID);
        pageVisitedQosLog.setPageElementName(pageElementName);
        // Enter and leave times are always sent as 0 from this menu.
        pageVisitedQosLog.setEnterTime(0);
        pageVisitedQosLog.setLeaveTime(0);

        // The proxy is fetched from AdapterManager on every call and receives the log as built
        // above.
        IQosManagerProxy proxy = AdapterManager.getInstance().getQosManagerProxy();
        proxy.send(pageVisitedQosLog);
    }
}
