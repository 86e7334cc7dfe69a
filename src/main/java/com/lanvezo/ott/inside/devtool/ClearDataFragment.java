/*
 * Lets the user tick groups of local data and delete them. onCreateView inflates the layout, and
 * initView binds the rows built by getData to a SimpleAdapter. A row tap flips the flag stored in
 * that row's map. The Clear button starts a worker thread that runs clearData, which deletes files
 * or folders for each flagged row and shows one toast per cleared group. The file paths come from
 * ConfigProxy, StorageUtils and fixed strings.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.inside.devtool.utils.DataCleanManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clears selected groups of local data. Each list row pairs a title with a checkbox, and clearData
 * reads the rows' checked states back by row index.
 */
public class ClearDataFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView = null;

	private SimpleAdapter mAdapter = null;

	private Button mBtnClear = null;

	private Context mContext = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout;

		// Without a container, initView never runs, so mAdapter stays null and neither listener is
		// attached.
		if (container == null) {
			layout = null;
		} else {
			LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			layout = myInflater.inflate(R.layout.devtool_localdata, container, false);

			mContext = getActivity();

			mListView = (ListView) layout.findViewById(R.id.listLocalData);
			mBtnClear = (Button) layout.findViewById(R.id.btnClear);

			initView();
		}

		return layout;
	}

	public void initView() {
		// The keys are matched in order to the view ids, so the Boolean under "chkClear" is bound
		// to the row's CheckBox; each row map needs both keys.
		mAdapter = new SimpleAdapter(mContext, getData(), R.layout.devtool_localdataitem, new String[] { "title",
				"chkClear" }, new int[] { R.id.title, R.id.chkClear });
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
		mBtnClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the Clear button starts work; any other view routed here is ignored.
		if (v.getId() == R.id.btnClear) {
			// Deletion runs on a new thread for each click, so the UI thread is not held during
			// file work.
			new Thread() {

				@Override
				public void run() {
					// Toast.makeText on a non-UI thread needs a Looper on that thread, which
					// prepare creates.
					Looper.prepare();

					clearData();

					// loop processes the messages the toasts post and returns only when this
					// looper quits.
					Looper.loop();
				}

			}.start();
		}
	}

	/**
	 * Row order is the index contract for clearData. Rows 0 and 1 are always present, and rows 2
	 * to 7 exist only outside lite mode. Adding, removing or reordering a row here requires the
	 * same change to the row indexes in clearData.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.devtool_local_userid));
		// Every row starts unchecked, and the value is always a Boolean, so isRowChecked never
		// unboxes null.
		map.put("chkClear", false);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.devtool_local_appdata));
		map.put("chkClear", false);
		list.add(map);

		// This must match the lite-mode test in clearData.
		if (SysEnvManager.getInstance().isInLiteMode(mContext) == false) {
			map = new HashMap<String, Object>();
			map.put("title", getString(R.string.devtool_local_img_data));
			map.put("chkClear", false);
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("title", getString(R.string.devtool_local_offline_data));
			map.put("chkClear", false);
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("title", getString(R.string.devtool_local_upgrade_data));
			map.put("chkClear", false);
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("title", getString(R.string.devtool_local_res_data));
			map.put("chkClear", false);
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("title", getString(R.string.devtool_local_sdcard));
			map.put("chkClear", false);
			list.add(map);

			map = new HashMap<String, Object>();
			map.put("title", getString(R.string.devtool_beansUpgrader));
			map.put("chkClear", false);
			list.add(map);
		}

		return list;
	}

	/**
	 * Tapping anywhere on a row toggles that row's checkbox. The checked state is kept in the row's
	 * adapter data, which binds it again to a recycled view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox check = (CheckBox) view.findViewById(R.id.chkClear);

		check.setChecked(!check.isChecked());
		((Map<String, Object>) mAdapter.getItem(position)).put("chkClear", check.isChecked());
	}

	private boolean isRowChecked(int row) {
		// The index goes straight to the adapter's list, so a row at or past the row count throws;
		// for example, row 2 in lite mode, where only rows 0 and 1 exist.
		return (Boolean) ((Map<String, Object>) mAdapter.getItem(row)).get("chkClear");
	}

	private void clearData() {
		LogUtils.debug("LocalDataActivity", "clear data...");

		LogUtils.debug("LocalDataActivity", "0 check is " + isRowChecked(0));

		if (isRowChecked(0)) {
			// Row 0 removes only the user.properties file in the config directory.
			FileUtils.deleteFile(ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/user.properties");

			Toast.makeText(mContext, R.string.devtool_local_userid, Toast.LENGTH_LONG).show();
		}

		LogUtils.debug("LocalDataActivity", "1 check is " + isRowChecked(1));
		if (isRowChecked(1)) {
			// Row 1 hands the whole app-data clean to DataCleanManager.
			DataCleanManager.cleanApplicationData(mContext);

			Toast.makeText(mContext, R.string.devtool_local_appdata, Toast.LENGTH_LONG).show();
		}

		// This must use the same lite-mode test as getData, because in lite mode rows 2 to 7 do
		// not exist.
		if (SysEnvManager.getInstance().isInLiteMode(mContext) == false) {
			LogUtils.debug("LocalDataActivity", "2 check is " + isRowChecked(2));
			if (isRowChecked(2)) {
				// Row 2 clears the image cache directory from the system config.
				FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getImgCachePath(), false);

				Toast.makeText(mContext, R.string.devtool_local_img_data, Toast.LENGTH_LONG).show();
			}

			LogUtils.debug("LocalDataActivity", "3 check is " + isRowChecked(3));
			if (isRowChecked(3)) {
				FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getCachePath(), false);

				Toast.makeText(mContext, R.string.devtool_local_data, Toast.LENGTH_LONG).show();
			}

			LogUtils.debug("LocalDataActivity", "4 check is " + isRowChecked(4));
			// Row 4 logs the upgrade cache path before deleting it, so the log shows which folder
			// was targeted.
			if (isRowChecked(4)) {
				LogUtils.debug("LocalDataActivity",
						"delete '" + ConfigProxy.getInstance().getSysConfig().getUpgradeCachePath() + "'");

				FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getUpgradeCachePath(), false);

				Toast.makeText(mContext, R.string.devtool_local_upgrade_data, Toast.LENGTH_LONG).show();
			}

			LogUtils.debug("LocalDataActivity", "5 check is " + isRowChecked(5));
			// Row 5 covers two folders, the loading and power-on paths, with one toast after both.
			if (isRowChecked(5)) {
				LogUtils.debug("LocalDataActivity",
						"delete '" + ConfigProxy.getInstance().getSysConfig().getLoadingPath() + "'");

				FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getLoadingPath(), false);

				LogUtils.debug("LocalDataActivity",
						"delete ' " + ConfigProxy.getInstance().getSysConfig().getPoweronPath() + "'");

				FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getPoweronPath(), false);

				Toast.makeText(mContext, R.string.devtool_local_res_data, Toast.LENGTH_LONG).show();
			}

			LogUtils.debug("LocalDataActivity", "6 check is " + isRowChecked(6));
			System.out.println("sssss");
			// Row 6 clears the SD card directory that StorageUtils reports.
			if (isRowChecked(6)) {
				LogUtils.debug("LocalDataActivity", "delete '/sdcard...'");

				FileUtils.deleteDir(StorageUtils.getSDCardDirectory(), false);

				Toast.makeText(mContext, R.string.devtool_local_sdcard, Toast.LENGTH_LONG).show();
			}
			LogUtils.debug("LocalDataActivity", "7 check is " + isRowChecked(7));
			if (isRowChecked(7)) {
				// Anything thrown while deleting the fixed /cus_config file is printed and
				// swallowed, and the toast appears only if deleteFile returns normally.
				try {
					FileUtils.deleteFile("/cus_config/beansUpgradeVer.properties");
					Toast.makeText(mContext, R.string.devtool_beansUpgrader, Toast.LENGTH_LONG).show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

	}
}
