/*
 * Lazily created singleton that keeps the current dialog in mDialog, either a loading spinner or
 * an error dialog. Each show path calls reset() to dismiss and drop the previous dialog before it
 * builds a SweetAlertDialog, and it shows the dialog through safelyShowDialog only while the
 * Activity is still alive. The public showErrorDlg overloads turn an error case or ErrorType into
 * an ErrMappingInfo through ErrorCodeUtils and report it to QosLog. They then hand off to the
 * private overload, which fills in default listeners. Exceptions are printed, not propagated, so
 * callers never see a failed show.
 */
package com.lanvezo.ott.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class DialogUtils {
	private static DialogUtils sInstance = null;
	private Dialog mDialog;

	private DialogUtils() {
	}

	/**
	 * The instance is built on the first call and reused afterwards, so every caller shares the
	 * same mDialog slot.
	 */
	public static DialogUtils getInstance() {
		if (sInstance == null) {
			sInstance = new DialogUtils();
		}
		return sInstance;
	}

	/**
	 * Dismisses the current dialog when that is possible and always clears mDialog, so the next
	 * show starts from an empty slot.
	 */
	public void reset() {
		dismissWithCheck();
	}

	/**
	 * 展示加载中的进度条
	 */
	public void showProgressDlg(Context context) {
		// Passing null selects the default cancel listener, which finishes the Activity.
		showProgressDlg(context, null);
	}

	/**
	 * 展示加载中的进度条
	 */
	public void showProgressDlg(final Context context, SweetAlertDialog.OnSweetClickListener cancelListener) {
		try {
			reset();
			// isActivityFinished also returns true for null or non-Activity contexts, so past this
			// check context is a live Activity and the casts in the listener hold.
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showProgressDlg, context is NUll");
				return;
			}
			mDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			mDialog.setCancelable(false);

			((SweetAlertDialog) mDialog).getProgressHelper().setBarColor(Color.parseColor("#FFFFFF"));
			((SweetAlertDialog) mDialog).setCancelable(true);
			((SweetAlertDialog) mDialog).setBackGround(R.drawable.dialog_background_transparent);
			if (cancelListener == null) {
				cancelListener = new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						if (context != null && !((Activity) context).isFinishing()) {
							((Activity) context).finish();
						}

					}
				};
			}
			((SweetAlertDialog) mDialog).setCancelClickListener(cancelListener);

			// The spinner has no error code, so null is forwarded to the UI manager.
			safelyShowDialog(context, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissWithCheck() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				// The dialog's context is a wrapper, so its base context is unwrapped to reach the
				// Activity.
				Context context = ((ContextWrapper) mDialog.getContext()).getBaseContext();
				if (context instanceof Activity) {
					// isDestroyed exists only from API 17, so older releases check isFinishing
					// alone.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
							dismissWithTryCatch();
						}
					} else {
						if (!((Activity) context).isFinishing()) {
							dismissWithTryCatch();
						}
					}
				} else {
					dismissWithTryCatch();
				}
			}
			// The slot is cleared even when dismiss was skipped because the Activity was
			// finishing.
			mDialog = null;
		}
	}

	/**
	 * A dismiss on a window that is already gone can throw, and that is swallowed here; the
	 * finally block clears mDialog in every case.
	 */
	private void dismissWithTryCatch() {
		try {
			mDialog.dismiss();
		} catch (IllegalArgumentException e) {
			// ignore
		} catch (Exception e) {
			// ignore
		} finally {
			mDialog = null;
		}
	}

	/**
	 * 展示错误对话框
	 * @param context
	 * @param errCase
	 *            错误内容
	 */
	public void showErrorDlg(final Context context, final int errCase) {
		try {
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showErrorDlg, context is NUll");
				return;
			}

			// The int case is mapped to an ErrorType, and the ErrorType overload below then
			// reports and shows it.
			ErrorCodeUtils.ErrorType errType = ErrorCodeUtils.mapErrorType(errCase);

			showErrorDlg(context, errType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType, int errCase) {
		// Forwards an empty message so only the mapped code and text are shown.
		showErrorDlg(context,errType,errCase,"");
	}
	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType, String errMsg) {
		// Error code 0 means only the ErrorType drives the lookup.
		showErrorDlg(context,errType,0,errMsg);
	}
	/**
	 * 展示错误对话框
	 * @param context
	 * @param errType
	 *            错误内容
	 */
	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType,int errCode,String errorMsg) {
		try {
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showErrorDlg, context is NUll");
				return;
			}

			// The error is reported to QosLog before any show is attempted, so it is logged even
			// if safelyShowDialog later skips the show.
			ErrMappingInfo errInfo = ErrorCodeUtils.getErrorInfo(context, errType, errCode);

			// 发送错误日志
			QosLog.INSTANCE.sendErrorLog(errInfo, errType);

			showErrorDlg(context, errInfo, errorMsg, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 展示错误对话框
	 * @param context
	 * @param errType
	 *            错误内容
	 */
	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType) {
		try {
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showErrorDlg, context is NUll");
				return;
			}

			ErrMappingInfo errInfo = ErrorCodeUtils.getErrorInfo(context, errType, 0);

			// 发送错误日志
			QosLog.INSTANCE.sendErrorLog(errInfo, errType);

			showErrorDlg(context, errInfo, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 展示错误对话框
	 * @param context
	 * @param errType
	 *            错误内容
	 */
	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType,
			SweetAlertDialog.OnSweetClickListener confirmListenter) {
		try {
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showErrorDlg, context is NUll");
				return;
			}

			ErrMappingInfo errInfo = ErrorCodeUtils.getErrorInfo(context, errType, 0);
			// 发送错误日志
			QosLog.INSTANCE.sendErrorLog(errInfo, errType);

			showErrorDlg(context, errInfo, null, confirmListenter, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 展示特殊的错误对话框(使用指定为errStyleKey对应的错误信息)
	 * @param context
	 * @param errType
	 * @param errStyleKey 特殊错误代码
	 * @param errStyle 要展示的错误内容
	 * @param clickListener 确定监听主力
	 * @param cancelClick 取消监听
	 */
	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType,
			String errStyleKey, String errStyle,
			SweetAlertDialog.OnSweetClickListener clickListener,
			SweetAlertDialog.OnSweetClickListener cancelClick) {
		try {
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showErrorDlg, context is NUll");
				return;
			}

			// errStyleKey selects special mapping info, and errStyle is added as the extra message
			// line.
			ErrMappingInfo errInfo = ErrorCodeUtils.getSpecialErrorInfo(context, errType, 0, errStyleKey);
			// 发送错误日志
			QosLog.INSTANCE.sendErrorLog(errInfo, errType);

			showErrorDlg(context, errInfo, errStyle, clickListener, cancelClick);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 展示错误对话框
	 * @param context
	 * @param errType
	 *            错误内容
	 */
	public void showErrorDlg(final Context context, ErrorCodeUtils.ErrorType errType,
			SweetAlertDialog.OnSweetClickListener confirmListenter,
			SweetAlertDialog.OnSweetClickListener cancelListenter) {
		try {
			if (isActivityFinished(context)) {
				LogUtils.error("DialogUtils", "showErrorDlg, context is NUll");
				return;
			}

			ErrMappingInfo errInfo = ErrorCodeUtils.getErrorInfo(context, errType, 0);
			// 发送错误日志
			QosLog.INSTANCE.sendErrorLog(errInfo, errType);

			showErrorDlg(context, errInfo, null, confirmListenter, cancelListenter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断activity是否已经退出
	 * @param context
	 * @return
	 */
	private boolean isActivityFinished(Context context) {
		// Starts as true, so a null or non-Activity context counts as finished: an Application
		// context makes every show method return early.
		boolean ret = true;
		if (context != null && context instanceof Activity) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
					ret = false;
				}
			} else {
				ret = ((Activity) context).isFinishing();
			}
		}

		return ret;
	}

	/**
	 * 展示错误对话框
	 * @param context
	 * @param errInfo
	 * @param confirmListenter
	 */
	private void showErrorDlg(final Context context, ErrMappingInfo errInfo, String errMsg,
			SweetAlertDialog.OnSweetClickListener confirmListenter,
			SweetAlertDialog.OnSweetClickListener cancelListenter) {
		try {
			// Drops any spinner or earlier error dialog first, so only the new dialog is kept.
			reset();

			// The default confirm starts the diagnosis log upload, dismisses the dialog and
			// finishes the Activity.
			if (confirmListenter == null) {
				confirmListenter = new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						DiagnosisLogUtils.startRecordAndUploadLogService(context);
						sDialog.dismissWithAnimation();
						((Activity) context).finish();

					}
				};
			}
			// The default cancel finishes the Activity only if it is not already finishing.
			if (cancelListenter == null) {
				cancelListenter = new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						if (context != null && !((Activity) context).isFinishing()) {
							((Activity) context).finish();
						}

					}
				};
			}

			mDialog = createDialog(context, errInfo, errMsg, confirmListenter, cancelListenter);
			// MappingCode is also sent to the UI manager just before the dialog appears.
			safelyShowDialog(context, errInfo.MappingCode);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取消展示进度条显示
	 */
	public void cancelProgressDialog() {
		reset();
	}

	/**
	 * 是否正在展示加载对话框
	 * @return
	 */
	public boolean isLoadingDialogShowing() {
		// Despite its name, this returns true for any showing dialog, error dialogs included.
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * 处理activity的按键监听事件
	 * @param keyCode
	 *            按键代码
	 * @param event
	 *            按键事件
	 */
	public void dialogOnKeyDown(int keyCode, KeyEvent event) {
		// Forwards the Activity's key events to the dialog only while one is shown.
		if (isLoadingDialogShowing()) {
			mDialog.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 创建对话框
	 * @param context
	 * @param errInfo
	 *            对话框中展示的错误内容信息
	 * @param confirmListenter
	 * @return
	 */
	private Dialog createDialog(Context context, ErrMappingInfo errInfo, String errMsg,
			SweetAlertDialog.OnSweetClickListener confirmListenter,
			SweetAlertDialog.OnSweetClickListener cancelListenter) {
		SweetAlertDialog nDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);

		nDialog.setBackGround(R.drawable.bestv_ui_dialog_bg_new);

		// The title is the localized prefix followed by the mapped message text.
		nDialog.setTitleText(context.getString(R.string.err_msg_title) + errInfo.Message);
		// A null or empty message becomes "", so the content ends with the newline after the code.
		if (StringUtils.isNull(errMsg)) {
			errMsg = "";
		}else{
			if(errMsg.endsWith("()")){
				// replace removes every "()" in the string, not only the trailing one: "Timeout()"
				// becomes "Timeout", and "a()b()" becomes "ab".
				errMsg = errMsg.replace("()", "");
			}
		}
		nDialog.setContentText(context.getString(R.string.err_msg_content) + errInfo.MappingCode + "\n" + errMsg);

		nDialog.setConfirmClickListener(confirmListenter);
		nDialog.setCancelText(context.getString(R.string.dialog_return_try));
		nDialog.setCancelClickListener(cancelListenter);

		return nDialog;
	}

	/**
	 * 确保Dialog安全的显示
	 * @param context
	 * @param errorCode
	 */
	private void safelyShowDialog(Context context, String errorCode) {
		try {
			// The Activity is checked again right before show, because showing on a window whose
			// token is gone throws BadTokenException.
			if (!isActivityFinished(context)) {
				UIManagerBuilder.INSTANCE.BuildUIManager().sendErrorCodeFor3rd(errorCode);
				mDialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// 捕捉不到
		}
	}

}
