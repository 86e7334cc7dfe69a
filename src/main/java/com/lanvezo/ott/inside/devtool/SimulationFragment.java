package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The simulation page of the home's radio list. The source names the page and nothing of what it
 * holds or does, so it is an empty page here.
 */
public class SimulationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return new FrameLayout(getActivity());
    }
}
