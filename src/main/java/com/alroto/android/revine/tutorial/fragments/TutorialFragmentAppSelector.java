package com.alroto.android.revine.tutorial.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alroto.android.revine.R;
import com.alroto.android.revine.ui.apps.app_selector.AppSelectorFragment;

/**
 * Last tutorial page: the app selection, embedded as a child fragment. The tutorial finishes only
 * once at least one app is selected.
 */
public class TutorialFragmentAppSelector extends TutorialFragmentBase {

    private AppSelectorFragment appSelectorFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_fragment_app_selector, container, false);
        // Added into a container, the dialog fragment shows as a plain page.
        appSelectorFragment = new AppSelectorFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_tutorial_app_selector, appSelectorFragment).commit();
        return view;
    }

    @Override
    public boolean isReadyToNext() {
        if (appSelectorFragment != null && appSelectorFragment.getSelectedItemCount() > 0) return true;

        Toast.makeText(getContext(), R.string.tutorial_select_app, Toast.LENGTH_SHORT).show();
        return false;
    }
}
