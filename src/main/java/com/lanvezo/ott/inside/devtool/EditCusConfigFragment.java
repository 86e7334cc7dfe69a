/*
 * Lists the names in the config directory from ConfigProxy and opens EditFileActivity for the
 * tapped entry. The name travels in the "file" extra. EditFileActivity joins it to the same config
 * directory and drops names that resolve outside it.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

public class EditCusConfigFragment extends Fragment {
	private String CUS_CONFIG_PATH = null;

	private ListView mCusList = null;

	private String[] mFiles = null;

	private Context mContext = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout;

		if (container == null) {
			layout = null;
		} else {
			LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			layout = myInflater.inflate(R.layout.devtool_editcusconfig, container, false);

			mContext = getActivity();

			mCusList = (ListView) layout.findViewById(R.id.listConfig);

			CUS_CONFIG_PATH = ConfigProxy.getInstance().getSysConfig().getConfigPath();

			LogUtils.showLog("EditCusConfigActivity", "CUS_PATH : " + CUS_CONFIG_PATH);

			// If getFiles returns null, no adapter is set, so the list shows nothing; the click
			// listener is still attached.
			mFiles = FileUtils.getFiles(CUS_CONFIG_PATH);

			if (mFiles != null) {
				mCusList.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, mFiles));
			} else {
				LogUtils.showLog("EditCusConfigActivity", "mFiles is null !");
			}

			mCusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, EditFileActivity.class);
					// setPackage limits the intent to this app's own package.
					intent.setPackage(mContext.getPackageName());
					// The extra carries the item's text, which EditFileActivity prefixes with the
					// config directory, so the item should be a name relative to that directory.
					intent.putExtra("file", parent.getAdapter().getItem(position).toString());
					startActivity(intent);

				}

			});

		}

		return layout;
	}
}
