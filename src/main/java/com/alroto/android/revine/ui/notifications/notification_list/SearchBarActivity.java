/*
 * Adds live search to a list activity: every text change in the menu's SearchView is stored in
 * currentFilter and triggers the subclass's reloadListView. setupSearchBehaviour must be called
 * with a menu holding R.id.search before clearSearch runs, or clearSearch meets a null searchView.
 * While search is open, the layout from getSearchLinearLayout is hidden, and it is shown again on
 * close. The default returns null, so nothing is hidden.
 */
package com.alroto.android.revine.ui.notifications.notification_list;

import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.alroto.android.revine.R;

import javax.annotation.Nullable;

public abstract class SearchBarActivity extends NotificationListBaseActivity implements SearchView.OnQueryTextListener  {

    SearchView searchView;
    protected String currentFilter = "";

    protected void setupSearchBehaviour(Menu menu){
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSearchLinearLayout() != null){
                    getSearchLinearLayout().setVisibility(View.INVISIBLE);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if(getSearchLinearLayout() != null){
                    getSearchLinearLayout().setVisibility(View.VISIBLE);
                }
                // Returning false leaves the SearchView's own close handling in place.
                return false;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each change, so submit does nothing more; returning false
        // leaves the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored before reloading, so reloadListView sees the new text.
        currentFilter = newText;
        reloadListView();
        return false;
    }

    protected void clearSearch(){
        // clear search
        searchView.setQuery("",false);
        searchView.clearFocus();
        searchView.setIconified(true);
    }

    @Nullable
    protected LinearLayout getSearchLinearLayout(){
        return null;
    }

    protected abstract void reloadListView();
}
