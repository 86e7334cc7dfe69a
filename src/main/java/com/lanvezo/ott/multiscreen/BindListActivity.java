/*
 * Shows the accounts bound to this box in a list and lets the user unbind one by clicking its row.
 * onStart registers a bind-status listener and requests the bind list, and onStop removes the
 * listener; type 1 and type 0 events from the listener add or remove rows as they arrive. Requests
 * go to the box service with ActionCallback objects: sendCallback handles send failures and can
 * trigger one login followed by a single retry, while messageCallback carries the server's answer.
 * Rows are BindListItem objects kept in the adapter and compared by account alone, so an account
 * is listed at most once.
 */
package com.lanvezo.ott.multiscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BindListActivity extends BesTVBaseActivity implements
        AdapterView.OnItemClickListener {

    private BindListAdapter mAdapter;
    private ListView mListView;

    /**
     * Keeps the shown list in step with bind events pushed by the service while the activity is
     * started.
     */
    private BindStatusChangeListener mBindStatusChangeListener = new BindStatusChangeListener()
    {

        @Override
        public void onChange(UserInfo userInfo, int type)
        {
            LogUtils.showLog("BindListActivity","bind onChange");
            if(userInfo != null)
            {
                BindListItem newItem = new BindListItem();
                newItem.mNickName = userInfo.getNickName();
                newItem.mAccount = userInfo.getUserName();
                newItem.mBindDate = parseDateFormat(userInfo.getBindTime());

                // Works on the adapter's own list, so adding or removing changes the shown data in
                // place; when no list exists yet, a new one is made and handed to the adapter by
                // setData.
                List<BindListItem> data = mAdapter.mData;
                if(data == null)
                {
                    data = new ArrayList<BindListItem>();
                }

                // Type 1 adds the user unless a row with the same account is already there; type 0
                // removes the row with that account, matched through BindListItem.equals, so the
                // nickname and date need not agree.
                if(type ==1)
                {
                    if(data.contains(newItem)==false && data.add(newItem)){
                        LogUtils.showLog("BindListActivity","bindacitivty not conatins add");
                        mAdapter.setData(data);
                    }else{
                        LogUtils.showLog("BindListActivity","bindacitivty conatins noadd");
                    }
                }else if (type == 0){
                    if(data.remove(newItem)){
                        mAdapter.setData(data);
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_list);

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("BindListActivity","onstart add bindstatuslistener");
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        tdcService.addBindStatusChangeListener(mBindStatusChangeListener);
        // Passing true allows one login-and-retry if the first request fails with a login error
        // code.
        requestBindData(true);
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("BindListActivity","onstop remove bindstatuslistener");
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        tdcService.removeBindStatusChangeListener(mBindStatusChangeListener);
        
    }

    private void setupViews() {
        mAdapter = new BindListAdapter();
        mListView = (ListView) findViewById(R.id.list_view);
        // Focus goes to the list so key navigation starts on its rows.
        mListView.setFocusable(true);
        mListView.requestFocus();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click starts the unbind at once; the row is removed only after the server's answer in
        // requestUnBindData.
        BindListItem item = (BindListItem) mAdapter.getItem(position);
        onReleaseItem(item);
    }

    /**
     * 获取绑定列表
     * 
     * @param needRetry 获取失败时是否需要尝试登录重试
     */
    private void requestBindData(final boolean needRetry) {

        // The dialog stays up until a callback closes it; on the login-retry path it is left open
        // and the retried request shows it again.
        showGetBindListProgress();
        
        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        BindListParam param = new BindListParam();
        param.callback = new ActionCallback() {
            
            @Override
            public void messageCallback(ActionResult result) {
                dismissGetBindListProgress();
                // A null or empty list leaves the adapter's current rows untouched; otherwise the
                // rows are replaced by the new list, with duplicate accounts dropped and the first
                // kept.
                List<UserInfo> userInfoList = (List<UserInfo>) result.object;
                if (userInfoList != null && userInfoList.size() > 0) {
                    List<BindListItem> data = new ArrayList<BindListItem>();
                    for (UserInfo userInfo : userInfoList) {
                        BindListItem item = new BindListItem();
                        item.mNickName = userInfo.getNickName();
                        item.mAccount = userInfo.getUserName();
                        item.mBindDate = parseDateFormat(userInfo.getBindTime());
                        if (data.contains(item) == false) {
                            Log.i("BindListActivity", "bindacitivty not conatins add");
                            data.add(item);
                        } else {
                            Log.i("BindListActivity", "bindacitivty  conatins noadd");
                        }
    
                    }
    
                    mAdapter.setData(data);
                    LogUtils.showLog("BindListActivity", "获取的绑定列表个数为" + userInfoList.size());
                }
            }

            @Override
            public void sendCallback(ActionResult result) {
                // The checks run in order: no network closes the dialog and shows an error, a
                // login error code with needRetry set logs in and retries once, and any other
                // result just closes the dialog.
                if (!NetWorkUtil.isNetWorkEnable(BindListActivity.this)) {
                    dismissGetBindListProgress();
                    DialogUtils.getInstance().showErrorDlg(
                            BindListActivity.this,
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_MULTISCREEN_NETWORK_ERROR);
                } else if (needRetry && checkNeedLogin(result.resultId)) {
                    loginMuliService("getbind", null);
                } else {
                    dismissGetBindListProgress();
                }
            }
        };
        tdcService.getBindList(param);
    }
    
    private void showGetBindListProgress() {
        DialogUtils.getInstance().showProgressDlg(this);
    }
    
    private void dismissGetBindListProgress() {
        DialogUtils.getInstance().cancelProgressDialog();
    }
    
    private void showUnBindProgress() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    private void dismissUnBindProgress() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    /**
     * 调用解绑接口
     * 
     * @param item 解绑条目对象
     */
    private void requestUnBindData(final BindListItem item, final boolean needRetry) {

        showUnBindProgress();

        TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
        BindParam param = new BindParam();
        // The unbind request carries only the account; the nickname and date stay on the local
        // item.
        param.userInfo = new UserInfo(item.mAccount);
        param.bindCallback = new ActionCallback() {

            @Override
            public void messageCallback(ActionResult result) {
                dismissUnBindProgress();
                // Results 200 and -303 are both treated as the binding being gone, and the item is
                // removed from the adapter list by account.
                if (result.resultId == 200 || result.resultId == -303) {
                    if (mAdapter.mData != null && mAdapter.mData.remove(item)) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            
            @Override
            public void sendCallback(ActionResult result) {
                if (!NetWorkUtil.isNetWorkEnable(BindListActivity.this)) {
                    dismissUnBindProgress();
                    DialogUtils.getInstance().showErrorDlg(
                            BindListActivity.this,
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_MULTISCREEN_NETWORK_ERROR);
                } else if (needRetry && checkNeedLogin(result.resultId)) {
                    loginMuliService("unbind", item);
                } else {
                    dismissUnBindProgress();
                }
            }
        };
        tdcService.unbind(param);
    }

    /**
     * -201 and -202 are the result codes that lead to a login attempt before one retry.
     */
    private boolean checkNeedLogin(int resultId) {
        return resultId == -202
                || resultId == -201;
    }

    private void onReleaseItem(BindListItem item) {
        LogUtils.showLog("BindListActivity", "[onReleaseItem] item=" + item);
        requestUnBindData(item, true);
    }

    private String parseDateFormat(long time) {
        // Formats epoch milliseconds in the default time zone as a four-digit year, month and day
        // separated by dots, then 24-hour time to the minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date  date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 自动登录终端聊天服务
     * 
     * @param next 登录成功后要继续做的事情，参数为"getbind" 或 "unbind"
     */
    private void loginMuliService(final String next, final Object object) {
        String userId = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter()
                .getOEMUserId();
        // With no OEM user id, this closes the request's progress dialog and returns without logging in.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error("BindListActivity", "[doInBackground] userId is " + userId);
            dismissProgress(next);
            return;
        }

        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        LoginParam loginParam = new LoginParam();
        loginParam.userInfo = new UserInfo(userId);
        loginParam.logCallback = new ActionCallback() {

            @Override
            public void messageCallback(ActionResult result) {
                // do nothing
            }
            
            @Override
            public void sendCallback(ActionResult result) {
                // A positive result id counts as logged in and re-runs the named request with
                // needRetry false, which prevents a second login loop. Any other result closes
                // that request's dialog and shows a connection timeout error.
                if (result.resultId > 0) {
                    if ("getbind".equals(next)) {
                        requestBindData(false);
                    } else if ("unbind".equals(next)) {
                        requestUnBindData((BindListItem) object, false);
                    }
                } else {
                    dismissProgress(next);
                    
                    DialogUtils.getInstance().showErrorDlg(BindListActivity.this, ErrorCodeUtils.ErrorType.ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT);
                }
            }

        };
        multiService.login(loginParam);
    }

    /** Closes the progress dialog of the request that next names ("getbind" or "unbind"). */
    private void dismissProgress(String next) {
        if ("getbind".equals(next)) {
            dismissGetBindListProgress();
        } else if ("unbind".equals(next)) {
            dismissUnBindProgress();
        }
    }

    /**
     * The view holder is cached in each row's tag, so getView finds its text views without calling
     * findViewById again.
     */
    private static class ItemHolder {
        private TextView mAccountText;
        private TextView mBindDateText;
    }

    private static class BindListAdapter extends BaseAdapter {
        /**
         * Held by reference, not copied: the listener and callbacks change this list in place and
         * then call setData or notifyDataSetChanged.
         */
        private List<BindListItem> mData;

        public void setData(List<BindListItem> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.listview_item_bind, parent, false);
                // The row itself is not focusable, so focus stays with the ListView rather than
                // the row.
                convertView.setFocusable(false);
                holder = new ItemHolder();
                holder.mAccountText = (TextView) convertView
                        .findViewById(R.id.multiscreen_bind_list_item_account);
                holder.mBindDateText = (TextView) convertView
                        .findViewById(R.id.multiscreen_bind_list_item_bind_date);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            BindListItem item = (BindListItem) getItem(position);
            // Shows the nickname when it is present, otherwise the account.
            if (!TextUtils.isEmpty(item.mNickName)){
                holder.mAccountText.setText(item.mNickName);
            }else{
                holder.mAccountText.setText(item.mAccount);
            }
            holder.mBindDateText.setText(item.mBindDate);
            return convertView;
        }

    }

    /**
     * One bound account as shown in the list; mBindDate is already formatted text from
     * parseDateFormat.
     */
    private static class BindListItem {
        private String mAccount;
        private String mNickName;
        private String mBindDate;

        /**
         * Equality uses only mAccount, which contains and remove rely on when the same account
         * arrives with a different nickname or date. An item with a null account is equal to no
         * item.
         */
        @Override
        public boolean equals(Object obj) {
            return mAccount != null && obj != null &&
                    mAccount.equals(((BindListItem) obj).mAccount);

        }

        @Override
        public int hashCode() {
            // A null or empty account hashes to 1 and any other account to its string hash, which
            // agrees with equals for accounts that are set.
            return TextUtils.isEmpty(mAccount) ? 1 : mAccount.hashCode();
        }

    }

}
