/*
 * Holds one LiveData text, set to a fixed string at construction; getText exposes it read-only as
 * LiveData.
 */
package com.alroto.android.revine.ui.apps;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AppsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AppsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
