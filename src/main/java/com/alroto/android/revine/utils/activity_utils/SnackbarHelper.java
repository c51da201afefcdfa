package com.alroto.android.revine.utils.activity_utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.alroto.android.revine.R;

/**
 * Gives every snackbar of the app the same colours. Call before show().
 */
public class SnackbarHelper {

    public static void customizeSnackbarView(Context context, Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorWhite));
    }
}
