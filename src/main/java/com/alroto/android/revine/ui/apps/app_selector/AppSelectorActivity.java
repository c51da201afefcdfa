package com.alroto.android.revine.ui.apps.app_selector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.alroto.android.revine.Application;

/**
 * Hosts AppSelectorFragment embedded in the activity's content (added into a container, a
 * DialogFragment shows no dialog). Leaving the screen pauses the fragment, which updates the
 * monitoring filter; the Apps tab reloads its list when it resumes.
 */
public class AppSelectorActivity extends AppCompatActivity {

    public static final String LOGTAG = "AppSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Application.fixOrientationBasedOnDevice(this);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AppSelectorFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppSelectorActivity.class));
    }
}
