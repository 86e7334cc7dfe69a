/*
 * Shows error and loading dialogs on a Fragment's activity through DialogUtils. Each button
 * listener dismisses its dialog with animation and reports to the caller's listener, which may be
 * null. The confirm button of both error dialogs also starts the log recording and upload service,
 * fetching the activity when pressed.
 */
package com.lanvezo.ott.launcher.videostream;

import android.app.Fragment;

import com.lanvezo.ott.launcher.videostream.iml.LoadingDiaogListener;
import com.lanvezo.ott.launcher.videostream.iml.PlayerDataDiaogListener;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;

public class DialogMediator {

  /**
   * Both buttons call cancel() before dismissing, so the caller's cancel runs whether the user
   * confirms or cancels; no parameter text is passed.
   */
  public void showErrorMsgDialog(final Fragment fragment, final LoadingDiaogListener loadingDiaogListener,
                                 ErrorCodeUtils.ErrorType msg, String hintMsg) {
    LogUtils.debug("DialogMediator", "showErrorMsgDialog,msg:" + msg);
    SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sDialog) {
        if (loadingDiaogListener != null) {
          loadingDiaogListener.cancel();
        }
        sDialog.dismissWithAnimation();
      }
    };

    SweetAlertDialog.OnSweetClickListener confimListener = new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sDialog) {
        // 启动日志上报
        DiagnosisLogUtils.startRecordAndUploadLogService(fragment.getActivity());
        if (loadingDiaogListener != null) {
          loadingDiaogListener.cancel();
        }
        sDialog.dismissWithAnimation();
      }
    };
    DialogUtils.getInstance().showErrorDlg(
        fragment.getActivity(), msg, null, hintMsg, confimListener, cancelListener);
  }

  public void showLoadingDialog(final Fragment fragment, final LoadingDiaogListener loadingDiaogListener) {

    SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sDialog) {
        if (loadingDiaogListener != null) {
          // Only this loading dialog sets the cancel flag before cancel(); the error dialog above
          // calls cancel() alone.
          loadingDiaogListener.setIsCancel(true);
          loadingDiaogListener.cancel();
        }
        sDialog.dismissWithAnimation();
      }
    };
    DialogUtils.getInstance().showProgressDlg(
        fragment.getActivity(), cancelListener);
  }


  /**
   * Each button dismisses first and then calls its own callback: cancel goes to cancelDiloag,
   * confirm to confirmDialog.
   */
  public void showPlayerDataErrorDialog(final Fragment fragment, final PlayerDataDiaogListener
      diaogListener, ErrorCodeUtils.ErrorType errorType, String paramMsg, String hintMsg) {

    SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
        if (diaogListener != null) {
          diaogListener.cancelDiloag();
        }
      }
    };
    SweetAlertDialog.OnSweetClickListener confimListener = new SweetAlertDialog.OnSweetClickListener() {
      @Override
      public void onClick(SweetAlertDialog sDialog) {
        // 启动日志上报
        DiagnosisLogUtils.startRecordAndUploadLogService(fragment.getActivity());
        sDialog.dismissWithAnimation();
        if (diaogListener != null) {
          diaogListener.confirmDialog();
        }
      }
    };
    DialogUtils.getInstance()
        .showErrorDlg(fragment.getActivity(), errorType, paramMsg, hintMsg,confimListener, cancelListener);
  }


}
