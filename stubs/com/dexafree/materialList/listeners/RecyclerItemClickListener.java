// Stand-in for the MaterialList library (the item click and long click callback of a MaterialListView), written
// from this app's calls; not the real library.
package com.dexafree.materialList.listeners;

import com.dexafree.materialList.card.Card;

public class RecyclerItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(Card card, int position);

        void onItemLongClick(Card card, int position);
    }
}
