/*
 * Developer options panel. initData loads a properties file from the configured config directory.
 * isLogOpen shows its LOG_MODE entry in a checkbox, and openLog writes the whole property set back
 * each time the checkbox is clicked. The panel can also delete user.properties from the same
 * directory, and it runs a shell command that is typed in or picked from a spinner, showing the
 * output in the disk info field. onCreateView must call initData before initView, because initView
 * reads the loaded properties.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

public class OptionsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Default location only; initData replaces it with the configured config directory before any
	 * read or write happens.
	 */
	private String CONFIG_PROFILE = "/cus_config/bestvConfig.properties";// 默认路径

	private EditText mTxtDiskInfo = null;
	private CheckBox mChkOpenLog = null;
	private Button mBtnClearUserID = null;

	private EditText mTxtCmd = null;
	private Button mBtnRunCmd = null;

	private Spinner mSpinner = null;

	/**
	 * Loaded once per view creation; openLog changes and saves this same object, so keys other
	 * than LOG_MODE are written back unchanged.
	 */
	private Properties mPropConfig = null;

	private Context mContext = null;

	/* Inflates the options layout and binds its views. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view is built, so initData and initView do not run and every view
		// field stays null.
		if (container == null) {
			return null;
		}
		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = myInflater.inflate(R.layout.devtool_options, container,
				false);

		mContext = getActivity();

		mTxtDiskInfo = (EditText) layout.findViewById(R.id.txtDiskInfo);
		mChkOpenLog = (CheckBox) layout.findViewById(R.id.chkOpenLog);
		mBtnClearUserID = (Button) layout.findViewById(R.id.btnClearUserID);
		mTxtCmd = (EditText) layout.findViewById(R.id.txtCmd);
		mBtnRunCmd = (Button) layout.findViewById(R.id.btnRunCmd);
		mSpinner = (Spinner) layout.findViewById(R.id.spinnerCmd);

		// Order matters: isLogOpen, called from initView, reads mPropConfig, which initData fills.
		initData();
		initView();

		return layout;
	}

	@Override
	public void onDestroy() {
		LogUtils.debug("OptionsActivity", "onDestroy", new Object[] {});
		super.onDestroy();
	}

	public void initData() {
		CONFIG_PROFILE = ConfigProxy.getInstance().getSysConfig()
				.getConfigPath()
				+ "/bestvConfig.properties";
		mPropConfig = getConfigProp();
	}

	public void initView() {
		mChkOpenLog.setOnClickListener(this);
		mChkOpenLog.setChecked(isLogOpen());
		mBtnClearUserID.setOnClickListener(this);

		mBtnRunCmd.setOnClickListener(this);

		mSpinner.setAdapter(new ArrayAdapter<CharSequence>(mContext,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.devtool_common_cmd)));
		mSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// A CheckBox has already toggled when its click listener runs, so isChecked gives the new
		// state the user just chose.
		if (viewID == R.id.chkOpenLog) {
			openLog(mChkOpenLog.isChecked());
		} else if (viewID == R.id.btnClearUserID) {
			clearUserID();
		} else if (viewID == R.id.btnRunCmd) {
			String cmd = mTxtCmd.getText().toString();
			System.out.println("cmd is " + cmd);
			// getText().toString() yields an empty string for an empty field, so in practice only
			// the length test stops an empty command from running.
			if (cmd != null && cmd.length() > 0) {
				mTxtDiskInfo.setText(runCmd(cmd));
			}
		}
	}

	/***
	 * 设置日志打开或关闭
	 * 
	 * @param open
	 */
	void openLog(boolean open) {
		LogUtils.debug("OptionsActivity", "openLog(" + open + ")",
				new Object[] {});
		if (open) {
			mPropConfig.setProperty("LOG_MODE", "1");
		} else {
			mPropConfig.setProperty("LOG_MODE", "0");
		}

		BufferedOutputStream out = null;
		try {
			out = FileUtils.getOutputStream(CONFIG_PROFILE);
			// store rewrites the whole file from mPropConfig. If the earlier load failed, the file
			// then holds only LOG_MODE.
			mPropConfig.store(out, null);
		} catch (Throwable e) {
			// Failures are only printed, so the checkbox can show a state that never reached the
			// file.
			e.printStackTrace();
		} finally {
			FileUtils.close(out);
		}
	}

	/***
	 * 判断日志是否打开
	 * 
	 * @return
	 */
	boolean isLogOpen() {
		boolean ret = false;
		String value = mPropConfig.getProperty("LOG_MODE");
		// A missing or empty value counts as off. The value is trimmed before parsing: " 1 " gives
		// true, "0" or "2" give false, and non-numeric text throws NumberFormatException.
		if (value != null && value.length() > 0) {
			if (1 == Integer.parseInt(value.trim())) {
				ret = true;
			}
		}
		return ret;
	}

	public Properties getConfigProp() {
		Properties pro = new Properties();
		FileInputStream in = null;
		// A missing or unreadable file leaves an empty Properties object rather than null, so
		// callers need no null check.
		try {
			in = new FileInputStream(CONFIG_PROFILE);
			pro.load(in);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(in);
		}
		return pro;
	}

	public void clearUserID() {
		try {
			// The path comes from the live config directory, not from CONFIG_PROFILE. Errors are
			// printed and otherwise ignored.
			FileUtils.deleteFile(ConfigProxy.getInstance().getSysConfig()
					.getConfigPath() + "/user.properties");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 运行输入命令
	 * 
	 * @param cmd
	 * @return
	 */
	public String runCmd(String cmd) {
		return CommandUtils.doExec(cmd);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first array entry is never copied into the field. Any other entry fills the command
		// field and moves focus to the run button, so the command runs only after a click.
		if (position != 0) {
			System.out.println("position is------------->" + position);
			mTxtCmd.setText(parent.getAdapter().getItem(position).toString());
			mBtnRunCmd.requestFocus();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
