/*
 * Contract for objects that are handed an androidx Fragment to bind.
 */
package com.alroto.android.revine.utils.interfaces;

import androidx.fragment.app.Fragment;

public interface IBindedFragment {
    public void bindFragment(Fragment fragment);
}
