/*
 * Displays one live topic session: a status text, a countdown area, a ticket count, a main action
 * button and an optional price button. bindData stores the session, sets the order status (512
 * ordered, 513 not ordered), then either starts a TopicTimerController with the start and end
 * times or replays the last status through refresh. The controller is given mHandler; MsgHandler
 * treats each message's what as a timer status and, per order status, sets texts, backgrounds,
 * clickability, mIsPlayable and mPlayUrl. onClick uses that state to launch the player, show a
 * not-started toast or start an order. The order result reaches orderCallBack, which forwards
 * success to the parent-supplied mOutHandler.
 */
package com.lanvezo.online.topic.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveSingleSceneData;
import com.lanvezo.online.topic.object.TopicTimerController;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * ClassName : LiveSingleSceneView
 * Description : 专题直播单场景状态UI类
 */
public class LiveSingleSceneView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private MsgHandler mHandler;

    private TextView mTvStatus = null;
    private LiveSingleTimeView mTimeView = null;
    private RelativeLayout mLayoutTicket = null;
    private TextView mTvTickets = null;
    private BorderButton mPlayView = null;
    private BorderButton mBtnAttach = null;

    // for timer
    private TopicTimerController mTimerController = null;
    // 512: 已订购, 513: 未订购
    private int mOrderStatus = 512;
    private int mTimerStatus; // 从controller拿到值,需要持有
    // 播放地址，播放跳转时候需要知道
    private String mPlayUrl = "";
    /**
     * Written only by MsgHandler; when true, a click while ordered launches the player instead of
     * showing the toast.
     */
    private boolean mIsPlayable = false;

    // 课程数据
    private LiveSingleSceneData mLiveData = null;

    // 父控件可以设置Handler接受消息并处理
    private Handler mOutHandler = null;

    /**
     * Chains through the two-argument constructor to the three-argument one, which inflates the
     * layout.
     */
    public LiveSingleSceneView(Context context) {
        this(context, null);
        mContext = context;
        mHandler = new MsgHandler(this);
    }

    public LiveSingleSceneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        mHandler = new MsgHandler(this);
    }

    /**
     * Inflates topic_live_single_scene into this FrameLayout as its children and creates the
     * message handler that holds this view weakly.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LiveSingleSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.topic_live_single_scene, this);
        mContext = context;
        mHandler = new MsgHandler(this);
    }

    /**
     * Looks up the child views by id and builds the timer controller around the time view and
     * mHandler; bindData uses all of these, so it can only work after this has run.
     */
    @Override
    protected void onFinishInflate() {
        LogUtils.debug("LiveSingleSceneView","enter onFinishInflate");
        super.onFinishInflate();
        mTvStatus = (TextView) findViewById(R.id.albumitem_tv_status);
        mTimeView = (LiveSingleTimeView) findViewById(R.id.albumitem_time_area);
        mLayoutTicket = (RelativeLayout) findViewById(R.id.albumitem_layout_ticket);
        mTvTickets = (TextView) findViewById(R.id.albumitem_tv_ticketsnum);
        mPlayView = (BorderButton) findViewById(R.id.albumitem_btn_play);
        mBtnAttach = (BorderButton) findViewById(R.id.albumitem_btn_attach);

        mTimerController = new TopicTimerController(mTimeView, mHandler);
        LogUtils.debug("LiveSingleSceneView","finish onFinishInflate");
    }

    /**
     * Focus is requested 200 ms after attach, going to the play button when it was found and to
     * this view itself otherwise.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.showLog("LiveSingleSceneView", "onAttachedToWindow");
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mPlayView != null) {
                    mPlayView.requestFocus();
                } else {
                    requestFocus();
                }
            }
        }, 200L);
    }

    /**
     * Only bindData with isFirstTimeEnter true calls start, so a view that is detached and
     * attached again keeps its timer stopped until bound that way.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimerController != null) {
            mTimerController.stop();
        }
    }

    /**
     * @param bindData        数据信息
     * @param isFirstTimeEnter 需要加载
     */
    public void bindData(LiveSingleSceneData bindData,
                         boolean isFirstTimeEnter) {//这个函数不能异步化
        // bindData must be non-null and the child views must already be looked up. The order
        // status is set first because MsgHandler branches on mOrderStatus for every status
        // message, including the one refresh sends.
        mLiveData = bindData;
        // 判断是否订购状态,更新票数
        if (bindData.isOrdered()) {
            // 512 means ordered; the ticket area is hidden here and hidden again by MsgHandler's
            // 512 branch on every message.
            mOrderStatus = 512;
            mLayoutTicket.setVisibility(View.GONE);
        } else {
            mOrderStatus = 513;
            // The ticket count is written as decimal text, e.g. 30 tickets shows "30"; the ticket
            // area's visibility is set by MsgHandler, which shows it for statuses 257 and 259.
            mTvTickets.setText("" + mLiveData.getTickets());
        }
        // 开始计时，计时时间，订购状态立即粗发消息
        if (isFirstTimeEnter) {
            // First entry starts the timer from the session's start and end times; later binds
            // keep the running timer and only replay the last stored status.
            mTimerController.start(mLiveData.getStartTime(), mLiveData.getEndTime());
        } else {
            refresh();
        }
        // 设置按钮监听、附加信息
        mPlayView.setOnClickListener(this);
        // The price button is shown only when both the periods and prices lists are non-null and
        // non-empty and the charge type is 769; otherwise it is hidden.
        if (mLiveData.getPeriods() != null && mLiveData.getPeriods().size() != 0
                && mLiveData.getPrices() != null && mLiveData.getPrices().size() != 0
                && mLiveData.getChargeType() == 769) {
            mBtnAttach.setVisibility(View.VISIBLE);
            mBtnAttach.setOnClickListener(mAttachListener);
        } else {
            mBtnAttach.setVisibility(View.GONE);
        }

    }

    /**
     * 手动触发刷新
     */
    private void refresh() {
        // Re-sends the last status MsgHandler received, so the widgets are rebuilt against the
        // current order status. Before any message mTimerStatus is 0, which matches no inner case.
        // That replay therefore only makes the view visible, and also hides the ticket area when
        // ordered.
        mHandler.sendEmptyMessage(mTimerStatus);
    }

    /**
     * orderCallBack posts a successful order to this handler, so it has to be set before an order
     * result with return code 2 arrives.
     */
    public void setOutHandler(Handler outHandler) {
        mOutHandler = outHandler;
    }

    /**
     * The what of the message sent to mOutHandler after a successful order; the message's obj is
     * the whole BesTVResult.
     */
    private final int ORDER_SUCCESS = 702;

    /**
     * Order result handling: a null AuthResult ends with no dialog. Return codes -1 and 4 show the
     * order-failure dialog, as does any code of 6 or more except 7. Code 7 returns with no dialog,
     * and 2 forwards the result to mOutHandler. Other codes, e.g. 0, 1, 3 or 5, only reach the
     * final log line.
     */
    private EpgDataCallBack orderCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            // The result object is cast directly, so anything other than an AuthResult or null
            // would throw ClassCastException.
            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            LogUtils.debug("Shen", "order  result deal start");

            if (authResult == null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "订购失败");
                map.put("reason", "订购页被关闭");
            } else {
                LogUtils.debug("Shen",
                        "auth result code:" + authResult.getReturnCode());
                //网络异常
                if (authResult.getReturnCode() == -1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "订购失败");
                    map.put("reason", "网络异常");
                    DialogUtils.getInstance().showErrorDlg(mContext,
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
                    return;
                }
                //订购成功
                else if (authResult.getReturnCode() == 2) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "订购成功");
                    map.put("reason", "");
                    LogUtils.debug("Shen", "订购成功!");
                    // The message carries ORDER_SUCCESS as what and the full BesTVResult as obj;
                    // mOutHandler must be non-null at this point.
                    Message msg = mOutHandler.obtainMessage(ORDER_SUCCESS, bestvResult);
                    mOutHandler.sendMessage(msg);
                } else if (authResult.getReturnCode() == 4) {
                    //扣费失败
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "订购失败");
                    map.put("reason", "后台系统异常");
                    DialogUtils.getInstance().showErrorDlg(mContext,
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
                    return;
                } else if (authResult.getReturnCode() == 7) {
                    //充值失败
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Code 7 is tested before the >= 6 branch, so 7 returns silently while 6, 8
                    // and higher show the failure dialog.
                    map.put("result", "order fail");
                    map.put("reason", "recharge fail");
                    return;
                } else if (authResult.getReturnCode() >= 6) {
                    // 系统异常
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "订购失败");
                    map.put("reason", "后台系统异常");
                    DialogUtils.getInstance().showErrorDlg(mContext,
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
                    return;
                }
                LogUtils.debug("Shen", "order  result deal finish");
            }
        }
    };
    /**
     * Builds a custom toast from topic_toast with centred green text of fixed width and height.
     * Any exception while inflating or showing is printed and swallowed, so the click that
     * triggered it is unaffected.
     */
    @SuppressLint("InflateParams")
    private void showToast(Context context, CharSequence text, int duration) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.topic_toast, null);
            TextView textview = (TextView) v.findViewById(R.id.toast_message);
            textview.setGravity(Gravity.CENTER);
            textview.setText(text);
            textview.setTextColor(context.getResources().getColor(R.color.green_player));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.live_toastsize));
            textview.setWidth((int) context.getResources().getDimension(R.dimen.liveunstart_toast_width));
            textview.setHeight((int) context.getResources().getDimension(R.dimen.liveunstart_toast_height));
            textview.setBackgroundResource(R.drawable.bg_toast);
            Toast toast = new Toast(context);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * mOrderStatus and mIsPlayable come from bindData and the last MsgHandler status. A click
     * while ordered before any 259 or 262 status sees mIsPlayable false and only gets the
     * not-started toast.
     */
    @Override
    public void onClick(View v) {
        // 已订购时播放或提示未开始，未订购时发起订购
        if (mOrderStatus == 512) { // 播放、回看跳转
            if (mIsPlayable) {
                // 跳转到播放器
                Intent intent = new Intent("bestv.ott.action.topiclive.player");
                // Setting the package limits resolution of the topic-live player action to
                // activities in this app's own package.
                intent.setPackage(mContext.getPackageName());
                // mPlayUrl is "" until status 259 sets the live URL or status 262 sets the
                // lookback URL; an ordered 262 without a lookback leaves it unchanged.
                intent.putExtra("playUrl", mPlayUrl);
                intent.putExtra("cdnToken", mLiveData.getCdnToken());
                intent.putExtra("startTime", mLiveData.getStartTime());
                intent.putExtra("endTime", mLiveData.getEndTime());
                intent.putExtra("itemType", mLiveData.getItemType());
                intent.putExtra("itemCode", mLiveData.getItemCode());
                mContext.startActivity(intent);
            } else {
                showToast(mContext,mContext.getResources().getString(R.string.unstartplay),1500);
            }
        } else { // 未订购,发起订购
            // Orders using the session's category code, product name, item code and product code,
            // with an empty fourth argument and 4 as the sixth. getProduct() must be non-null, and
            // the outcome arrives later in orderCallBack.
            OttDataManager.INSTANCE.order(mLiveData.getCategoryCode(),
                            mLiveData.getProduct().getName(),
                            mLiveData.getItemCode(),
                            "",
                            mLiveData.getProduct().getCode(),
                            4,
                            orderCallBack);
            LogUtils.debug("Shen","order info--> categoryCode:"+mLiveData.getCategoryCode()+
                    " itemName:"+mLiveData.getProduct().getName()+
                    " itmeCode:"+mLiveData.getItemCode()+" productCode:"+mLiveData.getProduct().getCode());
        }
    }

    // 时间状态按钮更新消息发送
    static class MsgHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the view; each message checks the
         * referent is still alive before touching any widget.
         */
        WeakReference<LiveSingleSceneView> ref;

        public MsgHandler(LiveSingleSceneView ref) {
            this.ref = new WeakReference<LiveSingleSceneView>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref != null && ref.get() != null) {
                LiveSingleSceneView view = ref.get();
                // Every incoming what is stored as the latest timer status, even one that matches
                // no case, so refresh later replays exactly that value.
                view.mTimerStatus = msg.what;
                switch (view.mOrderStatus) {
                case 512:
                    // 已订购： 1、暂未播放、2、正在播放、3、已经播放
                    view.mLayoutTicket.setVisibility(View.GONE);
                    switch (view.mTimerStatus) {
                    // Ordered, before start: countdown shown, button shows the unstarted label and
                    // is made unclickable, and nothing is playable yet.
                    case 257:
                        view.mTvStatus
                                .setText(R.string.ordered_status_beforeplay);
                        view.mTimeView.setVisibility(View.VISIBLE);
                        view.mPlayView.setText(R.string.ordered_status_unstart);
                        view.mPlayView.setBtnBackground(R.drawable.topic_action_unstart);
                        view.mPlayView.setClickable(false);
                        view.mIsPlayable = false;
                        break;

                    // Differs from 257 only in the button text and in leaving the button
                    // clickable; a click still only toasts because mIsPlayable stays false.
                    case 258:
                        view.mTvStatus
                                .setText(R.string.ordered_status_beforeplay);
                        view.mTimeView.setVisibility(View.VISIBLE);
                        view.mPlayView.setText(R.string.ordered_playview_before);
                        view.mPlayView.setBtnBackground(R.drawable.topic_action_unstart);
                        view.mPlayView.setClickable(true);
                        view.mIsPlayable = false;
                        break;

                    // Live period: orange status text, playable, and mPlayUrl switches to the live
                    // URL so the next click opens the live stream.
                    case 259:
                        view.mTvStatus
                                .setText(R.string.status_playing);
                        view.mTvStatus.setTextColor(Color.parseColor("#fff68500"));
                        view.mTimeView.setVisibility(View.VISIBLE);
                        view.mPlayView.setText(R.string.ordered_playview_playing);
                        view.mPlayView.setBtnBackground(R.drawable.topic_action_common);
                        view.mIsPlayable = true;
                        view.mPlayUrl = view.mLiveData.getLiveUrl();
                        break;
                    // Ended: the countdown is hidden. With a lookback URL the button plays that
                    // URL; without one the status text is hidden and the button shows the ended
                    // label but is made unfocusable and unclickable.
                    case 262:
                        view.mTvStatus
                                .setTextColor(Color.WHITE);
                        view.mTimeView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(view.mLiveData.getLookbackUrl())) { //有回看
                            view.mTvStatus.setText(R.string.ordered_status_afterplay);
                            view.mPlayView.setText(R.string.ordered_playview_after);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_lookback);
                            view.mIsPlayable = true;
                            view.mPlayUrl = view.mLiveData.getLookbackUrl();
                        } else { // 没有回看
                            view.mIsPlayable = true;
                            view.mTvStatus.setVisibility(View.INVISIBLE);
                            view.mPlayView.setText(R.string.ordered_status_afterplay);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_lookback);
                            view.mPlayView.setVisibility(View.VISIBLE);
                            view.mPlayView.setFocusable(false);
                            view.mPlayView.setClickable(false);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                case 513:
                    // 未订购： 1、暂未播放 2、正在阅览 3、已经播放
                    // 显示票数，按钮点击时跳转到订购页面
                    switch (view.mTimerStatus) {
                    // Not ordered, before start: countdown and tickets shown. With zero tickets
                    // the button shows sold out and is unclickable; otherwise it invites ordering
                    // and a click starts an order.
                    case 257:
                        view.mTvStatus
                                .setText(R.string.unordered_status_beforeplay);
                        view.mTimeView.setVisibility(View.VISIBLE);
                        view.mLayoutTicket.setVisibility(View.VISIBLE);
                        if (!view.isBuyable()) {
                            view.mPlayView.setClickable(false);
                            view.mPlayView.setText(R.string.tickets_saleoff);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_saleoff);
                        } else {
                            view.mPlayView.setClickable(true);
                            view.mPlayView.setText(R.string.unordered_playview);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_common);
                        }

                        break;
                    // Same ticket and button logic as 257 but with the orange playing text; status
                    // 258 has no case in this branch and leaves the widgets as they were.
                    case 259:
                        view.mTvStatus.setText(R.string.status_playing);
                        view.mTvStatus
                                .setTextColor(Color.parseColor("#fff68500"));
                        view.mTimeView.setVisibility(View.VISIBLE);
                        view.mLayoutTicket.setVisibility(View.VISIBLE);
                        if (!view.isBuyable()) {
                            view.mPlayView.setClickable(false);
                            view.mPlayView.setText(R.string.tickets_saleoff);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_saleoff);
                        } else {
                            view.mPlayView.setClickable(true);
                            view.mPlayView.setText(R.string.unordered_playview);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_common);
                        }
                        break;
                    // The button stays clickable here even when sold out, so a click while not
                    // ordered still starts an order; the status line comes from getTextWhenOver.
                    case 262:
                        view.mTimeView.setVisibility(View.GONE);
                        view.mTvStatus
                                .setTextColor(Color.WHITE);
                        view.mPlayView.setClickable(true);

                        if (!view.isBuyable()) {
                            view.mTvStatus.setText(view
                                    .getTextWhenOver());
                            view.mPlayView.setText(R.string.tickets_saleoff);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_saleoff);
                        } else {
                            view.mTvStatus.setText(view
                                    .getTextWhenOver());
                            view.mPlayView.setText(R.string.unordered_playview_after);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_lookback);
                        }
                        break;

                    default:
                        break;
                    }
                    break;

                default:
                    break;
                }
                // Every message that finds the view alive, whether or not a case matched, ends by
                // making the whole view visible.
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    // /////////////附属功能/////////////////////////////////////

    private boolean isBuyable() {
        // Any ticket count other than exactly 0 counts as buyable; 0 means sold out.
        return mLiveData.getTickets() != 0;
    }

    /**
     * Builds the ended-status text: ordered or sold-out sessions use ordered_status_afterplay,
     * buyable unordered ones use unordered_status_afterplay. Text from the first newline onward is
     * drawn 8 sp smaller than mTvStatus. For example, with a scaled density of 2, one sp is 2 px,
     * so a 40 px status font gives 40 − 16 = 24 px.
     */
    private SpannableString getTextWhenOver() {
        float spSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 1,
                getResources().getDisplayMetrics());
        float textSize = mTvStatus.getTextSize() - 8 * spSize;
        String words = "";
        if (mOrderStatus == 512) {
            words = getResources().getString(R.string.ordered_status_afterplay);
        } else {
            if (isBuyable()) {
                words = getResources().getString(
                        R.string.unordered_status_afterplay);
            } else {
                words = getResources().getString(
                        R.string.ordered_status_afterplay);
            }
        }
        SpannableString spannableString = new SpannableString(words);
        // Spans are applied only when the text has a newline; the orange colour runs from that
        // newline through the first '时' character, and text without a newline is returned plain.
        if (words.indexOf("\n") >= 0) {
            spannableString.setSpan(new AbsoluteSizeSpan((int) textSize),
                    words.indexOf("\n"), words.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color
                            .parseColor("#ffa200")), words.indexOf("\n"),
                    words.indexOf("时") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Opens a PriceDialog with the session's periods and prices; bindData attaches this listener
     * only when both lists are non-empty and the charge type is 769.
     */
    private OnClickListener mAttachListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            PriceDialog dialog = new PriceDialog(mContext,
                    mLiveData.getPeriods(), mLiveData.getPrices());
            dialog.show();
        }
    };

}
