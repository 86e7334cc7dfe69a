/*
 * Shows a message center that pages unread or read messages four to a screen, with a
 * focus-highlight animation drawn over the views. Every onResume calls init, which opens a waiting
 * dialog: its background step starts a worker thread that splits MessageDao.queryAll results into
 * the two lists, then polls mIsLoadingMsg (cleared on the main thread through rHandler) for up to
 * six seconds, and its completion step draws page one of the unread list. Tab clicks,
 * mark-all-read and deletes all go through the same waiting dialog and end by rebuilding the page
 * with buildFlipView. Focus landing on a left or right arrow turns the page, and a short delayed
 * thread then posts to MyHandler, which moves focus back to the view whose id is in viewId.
 * currentId, currentPage, totalPage and both lists are shared by all of these paths.
 */
package com.lanvezo.message.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanvezo.message.R;
import com.lanvezo.message.internet.FoucsInterface;
import com.lanvezo.message.internet.ZyFoucsAnimation;
import com.lanvezo.message.internet.ZyOnClickListener;
import com.lanvezo.message.internet.ZyOnProcessListener;
import com.lanvezo.message.internet.ZyWaitingDlg;
import com.lanvezo.message.util.ComparatorMsg;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements FoucsInterface so that focus changes can arrive in FoucsEvent, which is where
 * arrow-driven paging happens.
 */
public class MsgCenterActivity extends BesTVBaseActivity implements FoucsInterface {
    private static final String TAG = "MsgCenterActivity";

    /**
     * Holds R.id.btn_read or R.id.btn_readed once a tab is drawn, and 0 before the first load
     * completes. It picks the list being paged, whether rows show a delete icon and a relative or
     * date-only time, and what the tag button does.
     */
    private int currentId = 0;
    /**
     * 1-based page index. totalPage is ceil(size / 4) of the active list, and buildFlipView sets
     * it to 1 when that list is empty.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Used only in single-message paging, where page n shows list index n - 1.
     */
    private int detailPos = 0;

    private TextView btnRead;
    private TextView btnReaded;
    private Button btnReadTag;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private TextView msgPage;
    private ViewFlipper m_Flipper;
    private LinearLayout m_incluedlay;
    private ZyOnClickListener clickListener = null;
    private MyHandler myHandler = new MyHandler();
    /**
     * Base id given to the rows on a page (viewId + row index) and to the detail layout. MyHandler
     * and clearMsgByID look the view up by this id to restore focus.
     */
    private int viewId = 0x00001000;
    /**
     * 0 means list mode, and every tab or tag-button click resets it to 0. Arrow paging reads it
     * to choose between a four-row page and a single message through buildDetailView.
     */
    private int currentype = 0;

    /**
     * toast dialog
     */
    private Toast toast;
    private View toastRoot;
    private TextView toastText;
    /**
     * Time of the last armed delete press. It is shared by the per-message delete and the
     * clear-all delete, and 0 means no press is armed.
     */
    private long lastDeletePressTime = 0;

    LayoutInflater mInflater;
    ZyFoucsAnimation zyfouces;

    // 消息列表
    List<com.lanvezo.ott.proxy.data.Message> m_UnreadMessages;
    List<com.lanvezo.ott.proxy.data.Message> m_Readedmesages;
    /**
     * The rows of the current page. It is a subList view of the active list, so it reflects that
     * list rather than holding its own copy.
     */
    List<com.lanvezo.ott.proxy.data.Message> temp;
    MessageDao msgService = null;
    FrameLayout mainLayer;

    /**
     * Ids of unread messages opened in the detail view. getReadMsgs writes status 1 for each id
     * here before every reload.
     */
    private List<Integer> tempMsgIDs = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated root is kept in mainLayer because focus setup and the id lookups in
        // MyHandler and clearMsgByID search from it.
        mainLayer = (FrameLayout) getLayoutInflater().inflate(R.layout.msgservice_msgcenter,
                null);
        setContentView(mainLayer);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        initView();

        // Must come after initView, because zyfouces is created inside initView.
        zyfouces.setAllViewChangeFoucs(mainLayer);

        // mInflater is ready before init runs from onResume, and buildFlipView, buildDetailView
        // and initToast all inflate through it.
        mInflater = LayoutInflater.from(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZyWaitingDlg.destroy();
    }

    SurfaceView foucsview;

    /**
     * Finds the views and wires hover, click and focus handling. The arrows get no click listener;
     * they are passed to FoucsChange and turn pages from FoucsEvent when they gain focus.
     */
    private void initView() {
        foucsview = (SurfaceView) findViewById(R.id.zyfoucsview);
        btnRead = (TextView) findViewById(R.id.btn_read);
        btnReaded = (TextView) findViewById(R.id.btn_readed);
        btnReadTag = (Button) findViewById(R.id.btimg_readtag);

        btnRead.setOnHoverListener(mOnHoverListener);
        btnReaded.setOnHoverListener(mOnHoverListener);
        btnReadTag.setOnHoverListener(mOnHoverListener);

        msgPage = (TextView) findViewById(R.id.msgpage);
        // Pressing right moves focus from the unread tab to the read tab, and from there to the
        // tag button.
        btnRead.setNextFocusRightId(R.id.btn_readed);
        btnReaded.setNextFocusRightId(R.id.btimg_readtag);

        m_Flipper = (ViewFlipper) findViewById(R.id.layflipper);
        m_incluedlay = (LinearLayout) findViewById(R.id.layinclude);

        arrowLeft = (ImageView) findViewById(R.id.arrowleft);
        arrowRight = (ImageView) findViewById(R.id.arrowright);

        zyfouces = new ZyFoucsAnimation(this, foucsview);
        zyfouces.setOffset(18);
        // Clicks on the two tabs and the tag button reach myOnClickListener through a
        // ZyOnClickListener built on zyfouces.
        clickListener = new ZyOnClickListener(zyfouces) {
            @Override
            public void onZyClick(View v) {
                myOnClickListener(v);
            }
        };
        zyfouces.FoucsChange(arrowLeft);
        zyfouces.FoucsChange(arrowRight);
        zyfouces.addNoAnimationView(arrowLeft);
        zyfouces.addNoAnimationView(arrowRight);

        btnRead.setOnClickListener(clickListener);
        btnReaded.setOnClickListener(clickListener);
        btnReadTag.setOnClickListener(clickListener);
    }

    /**
     * Runs on every resume. It replaces both lists with fresh empty ones, so messages changed
     * elsewhere, for example in MsgDetailActivity, are reloaded when the screen comes back.
     */
    private void init() {
        m_UnreadMessages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
        m_Readedmesages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
        msgService = MessageDao.getInstance();

        msgService.setContext(MsgCenterActivity.this.getApplicationContext());

        // doInBackground loads the messages and waits for them, and OnComplete then draws the
        // first page with UI calls.
        ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

            @Override
            public int doInBackground() {
                LogUtils.debug(TAG, "---------ZyWaitingDlg---doInBackground() in", new Object[]{});
                try {
                    loadMessage();
                    // Worked page count: 9 messages gives 9 % 4 = 1 and 9 / 4 = 2, so 3 pages; 8
                    // messages gives exactly 2. If the wait times out, totalPage keeps its earlier
                    // value.
                    if (waitWhenLoadingMsg(6000)) {
                        // When unread is empty the count comes from the read list. OnComplete
                        // still renders the unread list, and buildFlipView then sets totalPage to
                        // 1 for the empty list.
                        if (m_UnreadMessages.size() > 0) {
                            int _size = m_UnreadMessages.size();
                            int _tpage = _size % 4;
                            int _page = _size / 4;
                            totalPage = _tpage == 0 ? _page : _page + 1;
                        } else {
                            int _size = m_Readedmesages.size();
                            int _tpage = _size % 4;
                            int _page = _size / 4;
                            totalPage = _tpage == 0 ? _page : _page + 1;
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return 0;
            }

            @Override
            public void OnComplete(int ret) {
                // The focus map is rebuilt, the unread tab is marked selected and the tag button
                // is labelled for mark-all-read before page 1 is drawn.
                zyfouces.setAllViewChangeFoucs(mainLayer);
                setSelectedBcakground(R.id.btn_read);
                btnReadTag.setText(getString(R.string.msgservice_btn_readed_str));
                currentId = R.id.btn_read;
                currentPage = 1;

                btnRead.requestFocus();
                buildFlipView(currentPage, m_UnreadMessages);
                msgPage.setText(currentPage + "/" + totalPage);
            }

        }).Show();

    }

    /**
     * true while messages are being loaded from db
     */
    private volatile boolean mIsLoadingMsg = false;

    /**
     * Polls mIsLoadingMsg every 500 ms. It returns true once the flag clears, or false once
     * waitTime has passed; with 6000 that happens after about twelve sleeps, and the timeout toast
     * is posted 2 s later. The flag is cleared by rHandler on the main thread, so this must run
     * off the main thread or it could only ever time out. Interrupts are printed and polling goes
     * on.
     */
    private boolean waitWhenLoadingMsg(long waitTime) {
        LogUtils.debug(TAG, "----waitWhenLoadingMsg----" + mIsLoadingMsg, new Object[]{});
        boolean ret = true;

        long sleepTime = 500;
        long startTime = System.currentTimeMillis();
        // The field is volatile, so this loop sees the main thread's write without extra locking.
        while (mIsLoadingMsg) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ((System.currentTimeMillis() - startTime) >= waitTime) {
                // The toast is posted through rHandler so it is shown on the main thread, and
                // onStop removes it if it is still pending.
                rHandler.postDelayed(runnable, 2000);
                ret = false;
                break;
            }
        }

        LogUtils.debug(TAG, "----waitWhenLoadingMsg---- return " + ret, new Object[]{});
        return ret;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(MsgCenterActivity.this, R.string.get_message_overtime_pls_refresh, Toast.LENGTH_LONG)
                    .show();
        }
    };

    private static final int MSG_WHAT_LOADING_MSG_DONE = 0;
    /**
     * Created with the activity on the main thread. It receives the worker's done message and
     * clears the loading flag there.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_LOADING_MSG_DONE:
                    mIsLoadingMsg = false;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * load messages from db unless a load is already running
     */
    private void loadMessage() {
        LogUtils.debug(TAG, "----loadMessage----", new Object[]{});
        // A null msgService is fetched and given the application context before loading. Otherwise
        // a new load starts only when none is running; if one is already running, the caller's
        // wait simply covers that load.
        if (msgService == null) {
            // The flag is set before the thread starts, so a waiter that runs right after this
            // call cannot see false before the worker has finished.
            mIsLoadingMsg = true;
            msgService = MessageDao.getInstance();
            msgService.setContext(MsgCenterActivity.this.getApplicationContext());

            loadingMessage();

        } else if (msgService != null && !mIsLoadingMsg) {
            mIsLoadingMsg = true;

            loadingMessage();
        }

    }

    /**
     * The loader appends to both lists and never clears them, so callers must clear them first
     * (getReadMsgs does) or they will hold duplicates. The sorted result is walked from the end,
     * so each list holds the reverse of ComparatorMsg order. Status 0 goes to m_UnreadMessages,
     * status 1 goes to m_Readedmesages, and any other status is dropped.
     */
    private void loadingMessage() {
        LogUtils.debug(TAG, "----loadingMessage----", new Object[]{});

        // The worker fills the two ArrayLists off the main thread. The main thread reads them only
        // after the wait above has seen the done message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<com.lanvezo.ott.proxy.data.Message> m_BestvMessages = msgService.queryAll();
                LogUtils.debug(TAG, "------show messages-----------" + m_BestvMessages.size(), new Object[]{});

                ComparatorMsg comparator = new ComparatorMsg();
                Collections.sort(m_BestvMessages, comparator);

                for (int msgIndex = m_BestvMessages.size() - 1; msgIndex >= 0; msgIndex--) {
                    com.lanvezo.ott.proxy.data.Message msg = m_BestvMessages.get(msgIndex);

                    if (msg.getStatus() == 0) {
                        m_UnreadMessages.add(msg);
                    } else if (msg.getStatus() == 1) {
                        m_Readedmesages.add(msg);
                    }
                }

                // Sent only after both lists are filled, so clearing the flag means the lists are
                // complete.
                rHandler.sendEmptyMessage(MSG_WHAT_LOADING_MSG_DONE);
            }
        }).start();
    }

    /**
     * btn listener
     *
     * @param v
     */
    protected void myOnClickListener(View v) {
        // Any tab or tag-button click returns to list mode.
        currentype = 0;
        int id = v.getId();
        if (id == R.id.btn_read) {
            v.requestFocus();
            getReadMsgs(R.id.btn_read);
        } else if (id == R.id.btn_readed) {
            v.requestFocus();
            getReadMsgs(R.id.btn_readed);
        } else if (id == R.id.btimg_readtag) {
            // On the unread tab the tag button marks everything read; on the read tab it clears
            // all read messages.
            if (currentId == R.id.btn_read)// 标记全为已读
            {
                setReadedAllMsg();
            } else// 清空全部已读消息
            {
                // Clearing all read messages needs two presses within 2 s: the first shows the
                // hint toast and arms lastDeletePressTime. Resetting lastDeletePressTime to 0
                // makes a third press start over. The per-message delete shares the same
                // lastDeletePressTime.
                if (System.currentTimeMillis() - lastDeletePressTime > 2000) {
                    initToast(R.string.msg_toastalldel);
                    lastDeletePressTime = System.currentTimeMillis();
                } else {
                    lastDeletePressTime = 0;
                    // Reaching this branch needs an earlier armed press, and both delete paths
                    // call initToast when they arm, so toast is set here.
                    toast.cancel();
                    clearAllMsg();
                }
            }


        }

    }

    /**
     * Both lists are cleared first because the loader only appends. Status 1 is written for every
     * id in tempMsgIDs before the reload, so opened messages come back in the read list. The
     * wait's result is ignored: after a timeout, OnComplete draws whatever the lists hold at that
     * moment.
     */
    void getReadMsgs(final int type) {
        ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

            @Override
            public int doInBackground() {
                if (msgService != null) {
                    m_Readedmesages.clear();
                    m_UnreadMessages.clear();

                    for (int msgid : tempMsgIDs) {
                        msgService.updateMsgStatus(msgid, 1);
                    }

                    loadMessage();

                    if (waitWhenLoadingMsg(6000)) {

                    }
                }
                return 0;
            }

            @Override
            public void OnComplete(int ret) {
                // Worked count for 5 unread: 5 % 4 = 1 and 5 / 4 = 1, so 2 pages. An empty list is
                // set to 1 page directly.
                if (type == R.id.btn_read) {
                    setSelectedBcakground(R.id.btn_read);
                    currentPage = 1;
                    currentId = R.id.btn_read;
                    if (m_UnreadMessages.size() > 0) {
                        int _size = m_UnreadMessages.size();
                        int _tpage = _size % 4;
                        int _page = _size / 4;
                        totalPage = _tpage == 0 ? _page : _page + 1;
                    } else
                        totalPage = 1;
                    // The tag button's label follows what it will do on this tab.
                    btnReadTag.setText(getString(R.string.msgservice_btn_readed_str));
                    addRecordMarkItem(R.id.btn_read);
                } else if (type == R.id.btn_readed) {
                    setSelectedBcakground(R.id.btn_readed);
                    currentPage = 1;
                    currentId = R.id.btn_readed;
                    if (m_Readedmesages.size() > 0) {
                        int _size = m_Readedmesages.size();
                        int _tpage = _size % 4;
                        int _page = _size / 4;
                        totalPage = _tpage == 0 ? _page : _page + 1;
                    } else
                        totalPage = 1;
                    btnReadTag.setText(getString(R.string.msgservice_btn_allclear_sr));
                    addRecordMarkItem(R.id.btn_readed);
                }
            }
        }).Show();

    }

    /**
     * change btn's selected background
     *
     * @param id
     */
    void setSelectedBcakground(int id) {
        // Both tabs are reset to the plain colour with no background, then only the matching tab
        // gets the pressed drawable and selected colour; any other id leaves both plain.
        Resources resources = getResources();
        int normalColor = resources.getColor(R.color.msg_color);
        int selectedColor = resources.getColor(R.color.selected_color);

        btnRead.setTextColor(normalColor);
        btnReaded.setTextColor(normalColor);

        btnRead.setBackgroundDrawable(null);
        btnReaded.setBackgroundDrawable(null);

        if (id == R.id.btn_read) {
            btnRead.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
            btnRead.setTextColor(selectedColor);
        } else if (id == R.id.btn_readed) {
            btnReaded.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
            btnReaded.setTextColor(selectedColor);
        }
    }

    /**
     * Rebuilds the page area for a 1-based page of pMessages. An empty or null list gets a single
     * note row instead. Otherwise start = (curpage - 1) * 4 and end = min(curpage * 4, size); for
     * example, 10 messages on page 3 gives indexes 8 to 10, two rows. If curpage is beyond
     * totalPage the area is left empty, and the page text and arrows are not updated.
     */
    private void buildFlipView(int curpage, List<com.lanvezo.ott.proxy.data.Message> pMessages) {
        int start = 0;
        int end = 0;

        m_incluedlay.removeAllViews();

        if (pMessages == null || pMessages.size() == 0) {
            totalPage = 1;
            setArrowVisible();
            // The text pairs currentPage with 1, not the curpage argument.
            msgPage.setText(currentPage + "/1");

            RelativeLayout iRelativeLayout = (RelativeLayout) mInflater.inflate(
                    R.layout.msgservice_msgnote, null);
            TextView mTextView = (TextView) iRelativeLayout.findViewById(R.id.item_msgnote);
            // The note text depends on which tab is active.
            if (currentId == R.id.btn_read)
                mTextView.setText(R.string.msg_noread);
            else
                mTextView.setText(R.string.msg_noreaded);

            m_incluedlay.addView(iRelativeLayout);
            return;
        }
        if (curpage <= totalPage) {
            start = (curpage - 1) * 4;
            if (curpage * 4 >= pMessages.size())
                end = pMessages.size();
            else
                end = curpage * 4;

            temp = pMessages.subList(start, end);

            // One LayoutParams instance is shared by every row, so all rows get the same width and
            // 13 px bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int i = 0;
            for (com.lanvezo.ott.proxy.data.Message msg : temp) {
                LinearLayout itemLayout = (LinearLayout) mInflater.inflate(
                        R.layout.msgservice_item_msg, null);
                params.setMargins(0, 0, 0, 13);
                itemLayout.setLayoutParams(params);
                // Rows are numbered viewId + 0 to viewId + 3, so a lookup by viewId finds the
                // first row.
                itemLayout.setId(viewId + i);
                ImageView iconView = (ImageView) itemLayout.findViewById(R.id.icon_umsg);

                TextView msgUname = (TextView) itemLayout.findViewById(R.id.msg_uname);
                TextView msgTitle = (TextView) itemLayout.findViewById(R.id.msg_title);
                TextView msgSummery = (TextView) itemLayout.findViewById(R.id.msg_content);

                TextView msgPublishTime = (TextView) itemLayout.findViewById(R.id.msg_pubtime);

                msgUname.setText(R.string.msg_user);

                RelativeLayout lay_msgline = (RelativeLayout) itemLayout
                        .findViewById(R.id.lay_linecontext);
                // The tag holds the row's position on the page (0 to 3); mDetailClickListener
                // turns it into a list index.
                lay_msgline.setTag(i);
                mDetailClickListener m_deListener = new mDetailClickListener(msg);
                lay_msgline.setOnClickListener(m_deListener);

                ImageView msgDel = (ImageView) itemLayout.findViewById(R.id.btn_msgdel);

                // Unread rows hide the delete icon and let the row itself move right to the right
                // arrow. Read rows show the icon, link the icon to the right arrow and attach a
                // double-press delete listener to it.
                if (currentId == R.id.btn_read) {
                    msgDel.setVisibility(View.INVISIBLE);
                    lay_msgline.setNextFocusRightId(R.id.arrowright);
                    lay_msgline.setNextFocusLeftId(R.id.arrowleft);

                } else {
                    msgDel.setVisibility(View.VISIBLE);
                    msgDel.setNextFocusRightId(R.id.arrowright);
                    lay_msgline.setNextFocusLeftId(R.id.arrowleft);
                    msgDel.setOnClickListener(new mDelClickListener(msg));

                }

                iconView.setImageResource(R.drawable.msgservice_icon_msg);
                msgTitle.setText(msg.getTitle());
                msgSummery.setText(msg.getSummary());
                String _ptime = msg.getPublishTime();
                // Unread rows show a relative age from convertBe; read rows show only the first
                // ten characters, the date part of a yyyy-MM-dd HH:mm:ss time, or the raw value
                // when it is shorter or null.
                if (currentId == R.id.btn_read) {
                    msgPublishTime.setText(convertBe(_ptime));
                } else {
                    if (_ptime != null && _ptime.length() > 10)
                        msgPublishTime.setText(_ptime.substring(0, 10));
                    else {
                        msgPublishTime.setText(_ptime);
                    }
                }
                m_incluedlay.addView(itemLayout);
                // Each row is registered with the focus animation so the highlight can follow it.
                zyfouces.FoucsChange(itemLayout);
                if (i == temp.size() - 1) {
                    if (viewId > itemLayout.getId())
                        viewId = itemLayout.getId();
                }
                i++;

            }
            msgPage.setText(currentPage + "/" + totalPage);
            setArrowVisible();
            // The focus map is refreshed after all rows are added, so it includes the new rows.
            zyfouces.setAllViewChangeFoucs(mainLayer);
        }
    }

    /**
     * Opens MsgDetailActivity with the message's index in the active list and the active tab. The
     * index is (currentPage - 1) * 4 + row tag; for example, page 2, row 1 gives dpos 5.
     */
    private final class mDetailClickListener implements View.OnClickListener {
        public com.lanvezo.ott.proxy.data.Message pBesMessage;

        public mDetailClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage) {
            this.pBesMessage = pBestvMessage;
        }

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            LogUtils.debug(TAG, "dpos : " + ((currentPage - 1) * 4 + pos), new Object[]{});

            bundle.putInt("dpos", (currentPage - 1) * 4 + pos);
            bundle.putInt("readtype", currentId);
            intent.putExtras(bundle);
            intent.setPackage(getPackageName());
            intent.setClass(MsgCenterActivity.this, MsgDetailActivity.class);
            MsgCenterActivity.this.startActivity(intent);
        }
    }

    /**
     * Shows one message in full. On the unread tab the message's id is recorded in tempMsgIDs, so
     * the next tab switch marks it read. A null message returns after only the arrows are updated.
     * The layout takes viewId so that MyHandler can focus it.
     */
    private void buildDetailView(final com.lanvezo.ott.proxy.data.Message pBesMessage) {

        setArrowVisible();
        if (pBesMessage == null) {
            LogUtils.error(TAG, "-------------buildDetailView is null ,return ", new Object[]{});
            return;
        } else {
            if (currentId == R.id.btn_read) {
                tempMsgIDs.add(pBesMessage.getId());
            }
        }
        if (currentPage <= totalPage) {
            m_incluedlay.removeAllViews();

            LinearLayout itemLayout = (LinearLayout) mInflater.inflate(
                    R.layout.msgservice_msgdetail, null);
            ImageView iconView = (ImageView) itemLayout.findViewById(R.id.msg_icon);

            TextView msgUname = (TextView) itemLayout.findViewById(R.id.msg_uname);
            TextView msgPublishTime = (TextView) itemLayout.findViewById(R.id.msg_pubtime);
            TextView msgTitle = (TextView) itemLayout.findViewById(R.id.msg_title);
            TextView msgSummery = (TextView) itemLayout.findViewById(R.id.msg_detail);
            LinearLayout laycontent = (LinearLayout) itemLayout.findViewById(R.id.laymsg_content);
            // From the content, left goes to the left arrow, up goes to the read tab and down
            // stays on the content itself.
            laycontent.setNextFocusLeftId(R.id.arrowleft);
            laycontent.setNextFocusDownId(R.id.laymsg_content);
            laycontent.setNextFocusUpId(R.id.btn_readed);
            iconView.setImageResource(R.drawable.msgservice_icon_msg);
            msgUname.setText(R.string.msg_user);
            String pubshTime = pBesMessage.getPublishTime();
            // TextUtils.isEmpty also covers null; short or empty values are shown as they are.
            if (!TextUtils.isEmpty(pubshTime) && pubshTime.length() > 10) {
                msgPublishTime.setText(pubshTime.substring(0, 10));
            } else {
                msgPublishTime.setText(pubshTime);
            }
            msgTitle.setText(pBesMessage.getTitle());
            msgSummery.setText(pBesMessage.getSummary());
            m_incluedlay.addView(itemLayout);
            itemLayout.setId(viewId);
            msgPage.setText(currentPage + "/" + totalPage);
            zyfouces.FoucsChange(laycontent);
            viewId = itemLayout.getId();
            zyfouces.setAllViewChangeFoucs(mainLayer);

        }

    }

    /**
     * Draws the current page of the list that matches the tab id; any other id draws nothing.
     */
    private void addRecordMarkItem(int currentID) {
        if (currentID == R.id.btn_read)// 全部未读
        {

            buildFlipView(currentPage, m_UnreadMessages);
        } else if (currentID == R.id.btn_readed) {
            buildFlipView(currentPage, m_Readedmesages);
        }
    }

    /**
     * Deletes its message only on a second press within 2 s; the first press shows the delete hint
     * and arms the shared timestamp.
     */
    private final class mDelClickListener implements View.OnClickListener {
        public com.lanvezo.ott.proxy.data.Message pBestvMessage;

        public mDelClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage) {
            this.pBestvMessage = pBestvMessage;
        }

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastDeletePressTime > 2000) {
                initToast(R.string.msg_toastdel);
                lastDeletePressTime = System.currentTimeMillis();
            } else {
                lastDeletePressTime = 0;
                toast.cancel();
                clearMsgByID(pBestvMessage, currentPage);
            }

        }

    }

    /**
     * Removes the message from the read list and from the store, then recomputes the page count
     * and pulls currentPage back if it is now past the end. For example, 5 read messages viewed on
     * page 2: deleting one leaves 4, so totalPage becomes 1 and currentPage moves from 2 to 1.
     * cpage is the page at the time of the press.
     */
    private void clearMsgByID(final com.lanvezo.ott.proxy.data.Message pMessage, final int cpage) {
        ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

            @Override
            public int doInBackground() {
                m_Readedmesages.remove(pMessage);

                if (msgService != null) {
                    msgService.deleteById(pMessage.getId());
                }

                if (m_Readedmesages.size() > 0) {
                    int _size = m_Readedmesages.size();
                    int _tpage = _size % 4;
                    int _page = _size / 4;
                    totalPage = _tpage == 0 ? _page : _page + 1;
                } else
                    totalPage = 1;
                if (cpage > totalPage) {
                    currentPage = totalPage;
                }
                return 0;
            }

            @Override
            public void OnComplete(int ret) {

                buildFlipView(currentPage, m_Readedmesages);
                // After the rebuild, focus goes to the first row if one exists.
                if (mainLayer.findViewById(viewId) != null)
                    mainLayer.findViewById(viewId).requestFocus();
            }
        }).Show();

    }

    /**
     * delete all read messages
     */
    private void clearAllMsg() {

        // Deletes every read message from the store by id, then empties the in-memory list.
        ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

            @Override
            public int doInBackground() {
                if (m_Readedmesages != null) {

                    if (msgService != null) {
                        for (com.lanvezo.ott.proxy.data.Message _msg : m_Readedmesages) {
                            msgService.deleteById(_msg.getId());
                        }
                    }
                    m_Readedmesages.clear();
                }
                return 0;
            }

            // This empties the view, resets paging and shows "1/1"; no "no messages" note is built here.
            @Override
            public void OnComplete(int ret) {
                m_incluedlay.removeAllViews();
                currentPage = 1;
                totalPage = 1;
                setArrowVisible();
                msgPage.setText("1/1");
            }

        }).Show();

    }

    /**
     * Copies every unread message into the read list and writes status 1 for each, then empties
     * the unread list. The completion step clicks the read tab so the read list is shown through
     * the same listener a user press uses.
     */
    private void setReadedAllMsg() {

        ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

            @Override
            public int doInBackground() {
                for (com.lanvezo.ott.proxy.data.Message msg : m_UnreadMessages) {

                    m_Readedmesages.add(msg);

                    if (msgService != null) {
                        msgService.updateMsgStatus(msg.getId(), 1);
                    }
                }

                m_UnreadMessages.clear();
                return 0;
            }

            @Override
            public void OnComplete(int ret) {
                m_incluedlay.removeAllViews();
                btnReaded.performClick();
            }
        }).Show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The focus animation starts before init, and because init runs here, the messages are
        // reloaded on every resume.
        zyfouces.start();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            zyfouces.stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Drops a timeout toast that is still pending, so it does not appear after the screen has
        // stopped.
        rHandler.removeCallbacks(runnable);
    }

    @Override
    public void FoucsEvent(View v, boolean hasFoucs) {
        if (hasFoucs) {
            if (v == arrowLeft) {
                if (currentPage > 1) {
                    zyfouces.StopAnim();
                    currentPage--;

                    if (currentype == 0) {
                        addRecordMarkItem(currentId);
                    } else {
                        detailPos = currentPage - 1;
                        if (currentId == R.id.btn_read)
                            buildDetailView(m_UnreadMessages.get(detailPos));
                        else
                            buildDetailView(m_Readedmesages.get(detailPos));
                    }

                    Animation inAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.msgservice_right_in);
                    Animation outAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.msgservice_right_out);

                    m_Flipper.setInAnimation(inAnimation);
                    m_Flipper.setOutAnimation(outAnimation);
                    m_Flipper.showPrevious();
                    new MyThread().start();

                }
            } else if (v == arrowRight) {
                if (currentPage < totalPage) {
                    zyfouces.StopAnim();
                    currentPage++;
                    if (currentype == 0) {
                        addRecordMarkItem(currentId);
                    } else {
                        detailPos = currentPage - 1;
                        if (currentId == R.id.btn_read)
                            buildDetailView(m_UnreadMessages.get(detailPos));
                        else
                            buildDetailView(m_Readedmesages.get(detailPos));
                    }
                    Animation inAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.msgservice_left_in);
                    Animation outAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.msgservice_left_out);

                    m_Flipper.setInAnimation(inAnimation);
                    m_Flipper.setOutAnimation(outAnimation);
                    m_Flipper.showPrevious();
                    new MyThread().start();

                }
            }

        }

    }

    /**
     * No action when a focus transition ends.
     */
    @Override
    public void TransEnd(View pv, View cv) {

    }

    /**
     * Bound to the main thread, since it is created with the activity. msg.what carries currentId.
     * When no view has viewId, for example when the empty-list note is shown, focus returns to the
     * matching tab; otherwise the view with viewId takes focus if it is visible. bTempNoAnim is
     * set just before each focus request.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mainLayer.findViewById(viewId) == null) {
                if (msg.what == R.id.btn_read) {
                    zyfouces.bTempNoAnim = true;
                    btnRead.requestFocus();
                } else if (msg.what == R.id.btn_readed) {
                    zyfouces.bTempNoAnim = true;
                    btnReaded.requestFocus();
                }
                setArrowVisible();
            } else {
                if (mainLayer.findViewById(viewId).getVisibility() == View.VISIBLE) {
                    zyfouces.bTempNoAnim = true;
                    mainLayer.findViewById(viewId).requestFocus();

                }

                setArrowVisible();
            }

        }

    }

    /**
     * Waits 500 ms off the main thread, then posts currentId to myHandler. An interrupt is printed
     * and the message is still posted.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            myHandler.sendEmptyMessage(currentId);
        }
    }

    /**
     * 设置左右键头的是否可见
     */
    private void setArrowVisible() {
        if (totalPage < 2) {
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
        } else if (currentPage < 2) {
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        } else if (currentPage > totalPage - 1) {
            arrowRight.setVisibility(View.INVISIBLE);
            arrowLeft.setVisibility(View.VISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示提示
     *
     * @param textID
     */
    private void initToast(int textID) {
        // The custom toast view is inflated once and reused; later calls only change its text.
        if (toast == null) {
            toastRoot = mInflater.inflate(R.layout.msgservice_bottom_toast, null);
            toastText = (TextView) toastRoot.findViewById(R.id.toastmessage);
            toastText.setText(textID);
            toast = new Toast(this);
            showToast();
        } else {
            toastText.setText(textID);
            showToast();
        }
    }

    private void showToast() {
        if (toast != null) {
            // Placed at the bottom, 50 px up, for the short duration.
            toast.setGravity(Gravity.BOTTOM, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
            toast.show();
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss time and returns its age: hours up to one day, minutes under an
     * hour (a minimum of 1), days up to 30, then 30-day months capped at 3. For example, 90 s
     * gives 1分钟前 and exactly 3600 s gives 60分钟前. A null or unparseable input gives an empty
     * string. An age of zero or less leaves s unset, so null is returned.
     */
    private static String convertBe(String time) {
        if (time == null) {
            return "";
        }
        try {
            final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s = null;
            final Calendar d = Calendar.getInstance();
            d.setTime(df.parse(time));
            final Calendar t = Calendar.getInstance();
            final long blong = (t.getTimeInMillis() - d.getTimeInMillis()) / 1000;

            if (blong <= 24 * 3600) {
                if (blong > 3600) {
                    s = (blong / (3600)) + "小时前       ";
                } else {
                    if (blong > 60) {
                        s = (blong / (60)) + "分钟前       ";
                    } else if (blong > 0) {
                        s = "1分钟前     ";
                    }
                }
            } else {
                if (blong <= 30 * 24 * 3600) {
                    s = (blong / (24 * 3600)) + "天前         ";
                } else {

                    final long mm = blong / (30 * 24 * 3600);
                    s = (mm >= 3) ? "3月前       " : (mm + "月前         ");
                }
            }
            return s;

        } catch (final Exception e) {
            return "";

        }
    }

    /**
     * Moves focus to the hovered view, so a pointer gets the same focus-driven behaviour as the
     * keys; enter and exit are consumed and other hover actions are not.
     */
    private View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {
            int action = event.getActionMasked();
            boolean handled = false;
            switch (action) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.requestFocus();
                    handled = true;
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    /**
     * Reports a visit to the message center page with the enter and leave times held by the base
     * activity.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicNewsActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("MsgCenterPage");
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy =
                AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
}
