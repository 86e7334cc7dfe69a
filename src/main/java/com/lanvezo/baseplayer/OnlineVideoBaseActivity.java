/*
 * Base activity for online video screens that finishes itself on the Home key and on the yellow,
 * green and blue program keys, and treats Menu as Star. A HomeKeyWatcher started in onCreate and
 * stopped in onDestroy reports Home presses. The loading dialog is hidden whenever the activity
 * pauses, and helpers show progress and error dialogs through the shared DialogUtils instance.
 * AlbumCallBack turns an EPG answer into either an error dialog or a call to onItems.
 */
package com.lanvezo.baseplayer;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class OnlineVideoBaseActivity extends BesTVBaseActivity {
    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onDestroy calls stopWatch on this field, so it relies on onCreate having set it.
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("OnlineVideoBaseActivity", "onHomePressed ");
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("OnlineVideoBaseActivity", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /**
     * Subclasses may override this; the default just finishes the activity.
     */
    protected void onHomeKeyPressed() {
        String activityName = getLocalClassName();
        LogUtils.debug("OnlineVideoBaseActivity", "onHomeKeyPressed enter+curScreen:" + activityName);
        finish();
    }

    @Override
    protected void onDestroy() {
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        hideFullScreenLoading();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is remapped in both onKeyDown and onKeyUp so the base class sees a matching Star
        // down and up pair.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Use menu key as 'star' key
            return super.onKeyDown(KeyEvent.KEYCODE_STAR, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Use menu key as 'star' key
            return super.onKeyUp(KeyEvent.KEYCODE_STAR, event);
        }

        // These keys finish the activity on release, and the event is still passed on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW
                || keyCode == KeyEvent.KEYCODE_PROG_GREEN
                || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {

            LogUtils.showLog("OnlineVideoBaseActivity", " BaseActivity  KEYCODE_PROG_YELLOW ");

            onHomeKeyPressed();
        }
        return super.onKeyUp(keyCode, event);
    }



    protected void showFullScreenLoading(){
        DialogUtils.getInstance().showProgressDlg(this);
    }
    protected void hideFullScreenLoading(){
        DialogUtils.getInstance().cancelProgressDialog();
    }
    
    protected void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errType) {
        DialogUtils.getInstance().showErrorDlg(this, errType);
    }

    /**
     * Unlike the one-argument form, this passes 0 and a message already converted from the EPG
     * result.
     */
    protected void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errType, String epgErrorMsg) {
        DialogUtils.getInstance().showErrorDlg(this, errType,0, epgErrorMsg);
    }

    /**
     * A page of a topic album's items (the mixed and the live topic pages): a missing or failed
     * answer ends the page with its error, as on the other topic pages.
     */
    protected abstract class AlbumCallBack implements EpgDataCallBack {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // Hides the loading dialog in every branch before reporting.
            hideFullScreenLoading();
            if (result == null || result.getResultObj() == null) {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
            } else if (!result.isSuccessed()) {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            } else {
                // The cast throws ClassCastException if the result object is of another type.
                onItems((AlbumItemListResult) result.getResultObj());
            }
        }

        protected abstract void onItems(AlbumItemListResult result);
    }
}
