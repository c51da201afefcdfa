/*
 * Base for tutorial pages, with no-op show and refresh hooks and isReadyToNext defaulting to true.
 */
package com.alroto.android.revine.tutorial.fragments;

import androidx.fragment.app.Fragment;

public abstract class TutorialFragmentBase extends Fragment {
    public void onFragmentShow() {}
    public void refreshUI() {}
    public boolean isReadyToNext() {
        return true;
    }
}
