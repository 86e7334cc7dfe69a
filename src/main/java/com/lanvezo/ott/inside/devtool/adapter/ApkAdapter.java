/*
 * Shows a list of PackageInfo in the platform's two-line list row, with the package name on the
 * first line and the version name and code on the second.
 */
package com.lanvezo.ott.inside.devtool.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per installed package: its name, then its version name and code.
 */
public class ApkAdapter extends ArrayAdapter<PackageInfo> {

    public ApkAdapter(List<PackageInfo> list, Context context) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter reuses convertView when one is given and fills text1 with the item's
        // toString; the next line overwrites that text.
        View row = super.getView(position, convertView, parent);
        PackageInfo info = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(info.packageName);
        ((TextView) row.findViewById(android.R.id.text2)).setText(info.versionName + " (" + info.versionCode + ")");
        return row;
    }
}
