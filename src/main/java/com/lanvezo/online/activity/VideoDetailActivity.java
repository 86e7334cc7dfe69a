/*
 * Hosts the programme detail screen: a fragment fills the content area and a presenter built from
 * the intent and the application context drives it. Creation and each new intent build a fresh
 * fragment and presenter, and on a new intent the previous presenter reports its visit log first.
 * Key events go to the fragment before the default handling, and the page-visit QoS log takes
 * code, category and title from the presenter's current model.
 */
package com.lanvezo.online.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.fragment.VideoDetailFragment;
import com.lanvezo.online.model.VideoDetailModel;
import com.lanvezo.online.presenter.VideoDetailPresenter;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;

public class VideoDetailActivity extends OnlineVideoBaseActivity {

    private VideoDetailPresenter mVideoDetailPresenter;
    private VideoDetailFragment mVideoDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDetailFragment(getIntent());
    }

    private void createDetailFragment(Intent intent) {
        mVideoDetailFragment = new VideoDetailFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, mVideoDetailFragment);
        ft.commit();
        // Runs the commit at once so the fragment is attached before the presenter below is
        // started against it.
        fm.executePendingTransactions();

        // Replaces any earlier presenter, so this must run after reportCurProgrammeVisitedLog in
        // onNewIntent has used the old one.
        mVideoDetailPresenter = new VideoDetailPresenter(intent,getApplicationContext(),mVideoDetailFragment);
        mVideoDetailPresenter.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("VideoDetailActivity","onNewIntent");
        super.onNewIntent(intent);
        // 先上报之前页面的日志
        mVideoDetailPresenter.reportCurProgrammeVisitedLog();
        createDetailFragment(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the shared DialogUtils singleton once this screen is gone.
        DialogUtils.getInstance().reset();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("VideoDetailActivity","dispatchKeyEvent() called with: event = [" + event + "]");

        // The fragment sees every key first; only when it returns false does the activity's
        // default dispatch run.
        return (mVideoDetailFragment != null && mVideoDetailFragment.dispatchKeyEvent(event)) ||
                super.dispatchKeyEvent(event);

    }
    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:VideoDetailActivity","sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("VideoDetailPage");
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_PROGRAMME_DETAIL);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        String itemCode = "";
        String categoryCode = "";
        String videoTitle = "";
        // Any missing presenter, model or item detail leaves the matching fields as empty strings
        // instead of failing.
        if(null != mVideoDetailPresenter){
            VideoDetailModel curModel = mVideoDetailPresenter.getVideoDetailModel();
            if(null != curModel){
                itemCode = curModel.getItemCode();
                categoryCode=  curModel.getCategoryCode();
                ItemDetail itemDetail = curModel.getItemDetail();
                if(null != itemDetail){
                    videoTitle = itemDetail.getName();
                }
            }
        }

        qosLog.setContentCode(itemCode);
        qosLog.setContentName(videoTitle);
        qosLog.setContentCategory(categoryCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerproxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerproxy.send(qosLog);
    }

    public void sendPagePathQosLog() {
        // 保存页面跳转日志
        checkToSendPagePathLog();
        // 记录本次页面进入时间
        mEnterCurPageTime = System.currentTimeMillis();
    }
}
