/*
 * Shows how many entries sit in the error-log zip folder under the SD card and offers one button
 * per USB directory to copy them there. onCreateView makes sure the folder exists and sets the
 * count text. Only when the folder has entries does it add buttons, each tagged with a USB path
 * from StorageUtils.getUsbDirectory. A click on a tag containing "mnt" runs copyLog, which copies
 * the folder into a time-stamped folder on that device. The source folder is emptied only after a
 * successful copy.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ErrorLogFragment extends Fragment implements View.OnClickListener {
	// error_log文件夹
	private static final String ERROR_LOG_PATH = StorageUtils.getSDCardDirectory() + "/error_log/zip/";

	// 邮件发送日志文件夹
	private static final String MAIL_LOG_PATH = StorageUtils.getSDCardDirectory() + "/error_log/";

	// 压缩成的压缩包名称
	private String zipFileName = null;

	// 日期格式化类
	private SimpleDateFormat mSimpleDateFormat = null;

	private TextView mTxtNum = null;

	private LinearLayout mLinearCopy = null;

	// USB列表
	private List<String> mUsbList = null;

	// 复制按钮的布局参数
	private LinearLayout.LayoutParams mLayoutParams = null;

	private Context mContext = null;

	// 是否有日志
	private boolean haveLogs = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout;

		if (container == null) {
			layout = null;
		} else {
			LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			layout = myInflater.inflate(R.layout.devtool_errorlog, container, false);

			mContext = getActivity();

			mLinearCopy = (LinearLayout) layout.findViewById(R.id.linearCopy);

			mTxtNum = (TextView) layout.findViewById(R.id.txtLogNum);

			// 设置文件名格式
			mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

			mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each button gets 10 px on its left and right.
			mLayoutParams.setMargins(10, 0, 10, 0);


			// The File object is built before the folder is created, but listFiles below is still
			// called after creation.
			File file = new File(ERROR_LOG_PATH);
			
			// 目录不存在时重新创建
			FileUtils.createDirIfNotExist(ERROR_LOG_PATH);
			
			LogUtils.debug("ErrorLogActivity", "ERROR_LOG_PATH : " + ERROR_LOG_PATH);

			// 判断error_log文件夹是否存在或为空
			if(file.listFiles()!=null){
				
				// An empty folder shows the no-log text and keeps haveLogs false; when listFiles
				// returns null, the layout's default text stays and no buttons are added.
				if ((file.exists() && !file.isDirectory()) || file.list().length == 0) {
					haveLogs = false;
					mTxtNum.setText(mContext.getString(R.string.devtool_no_error_log));
				} else {
					haveLogs = true;
					LogUtils.debug("ErrorLogActivity", "1:" + mContext.getString(R.string.devtool_total));
					LogUtils.debug("ErrorLogActivity", "2:" + file.list().length);
					LogUtils.debug("ErrorLogActivity", "3:" + mContext.getString(R.string.devtool_log));

					// Every entry is counted, folders included; for example, 3 entries give the
					// total string, then 3, then the log string.
					mTxtNum.setText(mContext.getString(R.string.devtool_total) + file.list().length
							+ mContext.getString(R.string.devtool_log));
				}
			}
			if (haveLogs == true) {
				// 获取U盘列表
				mUsbList = StorageUtils.getUsbDirectory();

				// With no USB directory the user gets a toast, and the loop below adds no buttons.
				if (mUsbList.size() <= 0) {
					Toast.makeText(mContext, getString(R.string.devtool_no_usb), Toast.LENGTH_SHORT).show();
				}

				for (int i = 0; i < mUsbList.size(); i++) {
					Button btn = new Button(mContext);

					btn.setLayoutParams(mLayoutParams);
					// The tag holds the USB path that onClick reads back and hands to copyLog.
					btn.setTag(mUsbList.get(i));
					// The label ends with the list index, so the first device shows 0, the second
					// 1, and so on.
					btn.setText(getString(R.string.devtool_error_log_copy) + i);
					btn.setOnClickListener(this);

					mLinearCopy.addView(btn);
				}
			}

		}

		return layout;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			// Tags without "mnt" in the path do nothing.
			if (v.getTag().toString().contains("mnt")) {
				copyLog(v.getTag().toString());
			}
		}
	}

	private void copyLog(String usbDir) {
		LogUtils.debug("ErrorLogActivity", "usbDir : " + usbDir);

		if (FileUtils.dirExisted(ERROR_LOG_PATH, true) == false) {
			Toast.makeText(mContext, getString(R.string.devtool_no_such_file), Toast.LENGTH_SHORT).show();

			return;
		} else {
			// The target is the USB path plus /error_log/ plus a 14-digit stamp from year to
			// second, so two copies in the same second use the same folder.
			String cypPath = usbDir + "/error_log/" + mSimpleDateFormat.format(new Date());

			// Logs are deleted only after copyFolder reports success; a failed copy leaves them in
			// place.
			if (FileUtils.copyFolder(ERROR_LOG_PATH, cypPath) == true) {
				// 删除文件夹下的所有文件
				FileUtils.deleteDir(ERROR_LOG_PATH, false);

				Toast.makeText(mContext, getString(R.string.devtool_coyp_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getString(R.string.devtool_coyp_fail), Toast.LENGTH_SHORT).show();

				return;
			}
		}
	}
}
