/*
 * Watches a MaterialListView's scrolling and reports the date of the visible items to a listener.
 * Scroll-state changes collapse into one start callback per gesture, which carries the last
 * reported date, and one finish callback on idle. Each scroll step that changes the visible range
 * takes the middle Dateable card among the visible ones and reports its date only when it falls on
 * a different calendar day than the last date reported.
 */
package com.alroto.android.revine.ui.common_card_utils;

import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.revine.utils.interfaces.Dateable;
import com.alroto.android.revine.utils.recycler_view.RecyclerViewPositionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class DateShowingScrollListener
        extends RecyclerView.OnScrollListener{

    public static final String LOGTAG = "DateShowingScrollListener";

    MaterialListView mlv;
    /**
     * The last visible range seen; onScrolled returns early while it stays unchanged. Both fields
     * start at 0, so an initial range of 0..0 is skipped.
     */
    int firstPosTmp;
    int lastPosTmp = 0;
    /**
     * Starts as the current time, so the first report needs a day other than today, and
     * onStartScrolling may receive this value before any scroll step.
     */
    Date tmpDate = new Date();

    private boolean isScrolling = false;

    RecyclerViewPositionHelper recyclerViewPositionHelper;

    private DateChangedListener listener;

    public interface DateChangedListener {
        void onDateChanged(Date date);
        void onStartScrolling(Date date);
        void onFinishedScrolling();
    }

    public DateShowingScrollListener(MaterialListView materialListView, DateChangedListener listener) {
        this.mlv = materialListView;
        this.listener = listener;
        recyclerViewPositionHelper = RecyclerViewPositionHelper.createHelper(mlv);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isScrolling = false;
            onFinishedScrolling();
        } else {
            // Dragging and settling are both non-idle states. The flag lets only the first of them
            // count as a start, until idle resets it.
            if (!isScrolling) {
                isScrolling = true;
                onStartedScrolling();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstPos = recyclerViewPositionHelper.findFirstVisibleItemPosition();
        int lastPos = recyclerViewPositionHelper.findLastVisibleItemPosition();

        if (firstPos != firstPosTmp || lastPos != lastPosTmp) {
            firstPosTmp = firstPos;
            lastPosTmp = lastPos;
        }
        else {
            return;
        }

        Date date = getDominantDateFromItems(firstPos, lastPos);

        if (date == null) {
            return;
        }

        if (listener!=null) {
            // Comparing calendar days means scrolling within one day sends no callbacks.
            if (tmpDate==null || !DateUtils.isSameDay(date, tmpDate)){
                tmpDate = date;
                listener.onDateChanged(date);
            }

        }
    }

    private Date getDominantDateFromItems(int firstPos, int lastPos){
        // A single visible item (first equal to last) or an empty adapter gives no date.
        if (firstPos >= lastPos || mlv.getAdapter().getItemCount() == 0) {
            return null;
        }

        List<Dateable> items = new ArrayList<>();
        Dateable item;
        for (int i = firstPos; i <= lastPos; i++) {
            item = null;
            Card card = mlv.getAdapter().getCard(i);
            if (card.getTag() instanceof Dateable) {
                item = (Dateable) mlv.getAdapter().getCard(i).getTag();
            }
            if (item != null) {
                items.add(item);
            }
        }

        // take the date of the middle visible item
        if (items.isEmpty()) {
            return null;
        }
        // Dividers are already left out because their tags are not Dateable. For example, 5
        // visible Dateables pick index 2, the exact middle; 4 pick index 2, the later of the two
        // middle ones.
        Dateable dominantItem = items.get(items.size() / 2);
        return dominantItem.getDate();
    }

    private void onStartedScrolling(){
        if (listener!=null){
            listener.onStartScrolling(tmpDate);
        }
    }

    private void onFinishedScrolling(){
        if (listener!=null){
            listener.onFinishedScrolling();
        }
    }
}
