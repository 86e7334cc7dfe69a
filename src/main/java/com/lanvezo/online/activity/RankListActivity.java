/*
 * Shows rank-list posters in a single-row horizontal grid. onCreate builds the grid and adapter,
 * shows a progress dialog and queries one fixed position. On success, positionCallBack passes the
 * Position to RankListModel, which turns it into poster beans for the adapter; a failed or null
 * result shows an error dialog instead. The adapter reports focus changes through
 * executeFocusedViewAnimation, which swaps the poster background and drives the shared focus
 * animator.
 */
package com.lanvezo.online.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.RankListGridAdapter;
import com.lanvezo.online.model.RankListModel;
import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

public class RankListActivity extends OnlineVideoBaseActivity implements
        OnFocusedViewAnimationExecutor {

    private String TAG = "RankListActivity";
    private HorizontalGridView mHorizontalGridView;

    private RankListGridAdapter mGridAdapter = null;

    private RankListModel rankListModel = null;
    private FocusAnimationUtils mFocusAnimationUtils;

    @Override
    public void executeFocusedViewAnimation(View focusedView, boolean hasFocus) {
        LogUtils.showLog(TAG, "executeFocusedViewAnimation");
        if (null != focusedView && focusedView.getContext() != null) {
            // The champion text view, when present, is redrawn 300 ms after every focus change,
            // whether focus is gained or lost.
            final TextView tv = (TextView)focusedView.findViewById(R.id.rank_list_champion_content);
            if(tv != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.invalidate();
                    }
                }, 300L);
            }

            if (hasFocus) {
                // A focused poster gets an opaque background and the focus animation. Losing focus
                // restores a transparent background and resets the animator.
                focusedView.setBackgroundColor(focusedView.getContext().getResources().getColor(com.lanvezo.ott.ui.R.color.poster_bg_color_opaque));
                mFocusAnimationUtils.setFocusAnimation(focusedView);
            } else {
                focusedView.setBackgroundColor(focusedView.getContext().getResources().getColor(com.lanvezo.ott.ui.R.color.transparent));
                mFocusAnimationUtils.resetFocus();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = LayoutInflater.from(this).inflate(R.layout.rank_list_activity, null);
        setContentView(mainView);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);
        FrameLayout posterContent = (FrameLayout) findViewById(R.id.rank_list_content);
        // If the layout has no content frame, no grid or adapter is created, and updateRankList
        // silently does nothing.
        if (posterContent != null) {

            mHorizontalGridView = new HorizontalGridView(this);
            posterContent.addView(mHorizontalGridView);

            // Half of the px48 dimension is used for both the horizontal and the vertical spacing
            // between items.
            int margin = (int) getResources().getDimension(R.dimen.px48);
            mHorizontalGridView.setNumRows(1);
            mHorizontalGridView.setHorizontalMargin(margin/2);
            mHorizontalGridView.setVerticalMargin(margin/2);

            mGridAdapter = new RankListGridAdapter();
            mGridAdapter.setCallbackAnimation(this);
            mHorizontalGridView.setAdapter(mGridAdapter);
        }

        // The model must exist before the query is issued, because positionCallBack writes the
        // result into it.
        rankListModel = new RankListModel();
        getRankListPositionData();
    }
    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    public void updateRankList(List<RankListPosterBean> listRanlPosters) {

        if (mGridAdapter != null
                && listRanlPosters != null) {

            mGridAdapter.setListRankList(listRanlPosters);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    public void getRankListPositionData() {
        // The progress dialog is cancelled explicitly only in the success branch of
        // positionCallBack.
        DialogUtils.getInstance().showProgressDlg(this);

        LogUtils.debug(TAG, "enter getRankListPositionData");
        // The fixed position code is passed through unchanged, and the callback field handles the
        // reply.
        OttDataManager.INSTANCE.queryPosition("BESTV_POSITION_31_SY_PH",
                positionCallBack);
    }

    // 更新排行榜海报墙
    public void updateRankListInfo(Position rankPosition) {
        // The model stores the position and then builds the poster list. A null list leaves the
        // adapter unchanged.
        rankListModel.setRankPosition(rankPosition);
        updateRankList(rankListModel
                .getRankListPosters());
    }

    // 显示错误提示框
    private void showErrorDlg(ErrorCodeUtils.ErrorType base) {
        DialogUtils.getInstance().showErrorDlg(this, base);
    }

    private EpgDataCallBack positionCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if ((result != null) && result.isSuccessed()) {
                DialogUtils.getInstance().cancelProgressDialog();
                Position position = (Position) result.getResultObj();
                LogUtils.showLog("handleMessage",
                        "position is="
                                + (null == position ? "null" : "not null"));
                if (position != null) {
                    LogUtils.error("handleMessage", position.toString());
                    updateRankListInfo(position);
                    // The grid is updated before this check, so an empty position still reaches
                    // the adapter, and then the recommendation error dialog appears.
                    // getPositionItems is assumed to be non-null.
                    if (position.getPositionItems().isEmpty()) {
                        showErrorDlg(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
                    }
                }

            } else {
                // A null result shows the error with no detail. A failed result adds the server
                // code converted to a readable message.
                if (result == null) {
                    showErrorDlg(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                } else {
                    showErrorDlg(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                }
            }
        }
    };

    private void showErrorDlg(ErrorCodeUtils.ErrorType base, String hintMessage) {
        // The 0 argument is passed through to DialogUtils unchanged.
        DialogUtils.getInstance().showErrorDlg(this, base, 0, hintMessage);
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos" + ":" + "RankListActivity", "sendPageVisitedQosLog");

        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("RankListPage");
        pageVisitedQosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_EPG);
        pageVisitedQosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        pageVisitedQosLog.setContentCode("");
        pageVisitedQosLog.setContentCategory("");
        // The enter and leave times come from fields kept by the base activity, as in the other
        // pages.
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosProxy.send(pageVisitedQosLog);
    }
}
