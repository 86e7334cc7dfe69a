/*
 * Lists installed packages: once attached to a container, the fragment inflates its layout, gets
 * PackageInfo entries from AppUtils.getAppsInfo through the activity's PackageManager, and binds
 * them to the ListView through an ApkAdapter.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvezo.ott.inside.devtool.adapter.ApkAdapter;
import com.lanvezo.ott.inside.devtool.utils.AppUtils;

import java.util.List;

public class ApkInfoFragment extends Fragment {
	private List<PackageInfo> mApkInfoList = null;
	private ListView mListView = null;
	private Context mContext = null;
	private PackageManager mPackageManager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout;

		// With no container the fragment returns a null view and sets no fields, so no list is
		// built.
		if (container == null) {
			layout = null;
		} else {
			LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			layout = myInflater.inflate(R.layout.devtool_apkinfo, container, false);

			mContext = getActivity();

			mPackageManager = mContext.getPackageManager();

			// The list is read once per view creation and is not refreshed while the view is
			// shown.
			mApkInfoList = AppUtils.getAppsInfo(mPackageManager);

			mListView = (ListView) layout.findViewById(R.id.listApkInfo);

			mListView.setAdapter(new ApkAdapter(mApkInfoList, mContext));
		}

		return layout;
	}
}
