package com.alroto.android.revine.utils.list_utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paginator for list elements
 */
@SuppressWarnings("rawtypes")
public class ListPaginator {

    private int poolStart = 0;
    private int poolEnd = 0;

    private List dataList;

    public ListPaginator(List source) {
        this.dataList = source;
    }

    /**
     * Pages are counted from the end of the list: with 10 items, alreadyDisplayed 2 and count 3,
     * this returns indices 5 to 7; with alreadyDisplayed 8, indices 0 and 1; with 10, none.
     */
    public List getDataPool(int alreadyDisplayed, int count) {
        calculatePoolStart(alreadyDisplayed, count);
        calculatePoolEnd(alreadyDisplayed);

        List pool = new ArrayList();
        for(int i = poolStart; i < poolEnd; i++) {
            pool.add(dataList.get(i));
        }
        return pool;
    }

    private void calculatePoolStart(int alreadyDisplayed, int count) {
        poolStart = dataList.size() - (alreadyDisplayed + count);
        // Clamped to 0 once alreadyDisplayed plus count exceeds the list size.
        if (poolStart < 0) {
            poolStart = 0;
        }
    }

    private void calculatePoolEnd(int alreadyDisplayed) {
        int dataSize = dataList.size();
        // The page ends where the displayed items begin.
        int pageEnd = dataSize - alreadyDisplayed;
        poolEnd = (pageEnd <= dataSize) ? pageEnd : dataSize;
    }

}
