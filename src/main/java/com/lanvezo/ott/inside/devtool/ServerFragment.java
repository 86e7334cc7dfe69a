/*
 * Each start clears the list and begins one background thread that calls nine EPG and upgrade
 * probes in a fixed order. Each result is turned into one text line on that thread. Only the
 * adapter update is posted to the main thread, so lines appear one by one as the probes finish.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.server.EpgServer;
import com.lanvezo.ott.inside.devtool.server.UpgradeServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Probes the EPG and upgrade servers of the user's profile, one request after another off the main
 * thread, and lists each service with its result code, message and connect time as it comes.
 */
public class ServerFragment extends Fragment {

    private ListView mListView = null;
    private ArrayAdapter<String> mAdapter = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made.
        if (container == null) {
            return null;
        }
        View layout = inflater.inflate(R.layout.devtool_server, container, false);
        mListView = (ListView) layout.findViewById(R.id.listServer);
        // The adapter is backed by a growable ArrayList so that add and clear can change it.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing on every start stops results from an earlier visit from mixing with the new
        // run.
        mAdapter.clear();
        new Thread() {
            @Override
            public void run() {
                // The probes block one after another, so one slow server delays every line after
                // it.
                EpgServer epg = EpgServer.getInstance();
                show("ContaineRes", epg.testGetContaineRes());
                show("QueryRetrieveCondition", epg.testGetRetrieveCondition());
                show("SearchPrograms", epg.testGetSearchParams());
                show("QueryPosition", epg.testGetPosition());
                show("QueryGuideVideo", epg.testGetGuideVideo());
                UpgradeServer upgrade = UpgradeServer.getInstance();
                show("UpgradeOS", upgrade.testGetUpgradeOS());
                show("UpgradeRes", upgrade.testGetUpgradeRes());
                show("GetCustomizedUI", upgrade.testGetCustomizedUI());
                show("GetMessage", upgrade.testGetMsg());
            }
        }.start();
    }

    /**
     * Builds the line off the main thread, e.g. code 0, message m and 120 ms give "UpgradeOS: 0 m
     * (120 ms)".
     */
    private void show(String service, final DevToolHttpResult result) {
        final StringBuilder line = new StringBuilder(service).append(": ")
                .append(result.getResultCode()).append(" ").append(result.getResultMsg());
        // When there is no timing, the line ends after the message.
        if (result.getUsedTime() != null) {
            line.append(" (").append(result.getUsedTime().getTotalTime()).append(" ms)");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result that arrives after the fragment was removed is discarded instead of
                // touching the adapter.
                if (isAdded()) {
                    mAdapter.add(line.toString());
                }
            }
        });
    }
}
