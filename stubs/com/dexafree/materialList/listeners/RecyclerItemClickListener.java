// Stand-in for the MaterialList library (item click and long click of a MaterialListView), written
// from this app's calls; not the real library.
package com.dexafree.materialList.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListView;

/** Set on every item view of its list; passes taps on to the app's OnItemClickListener. */
public class RecyclerItemClickListener implements View.OnClickListener, View.OnLongClickListener {

    public interface OnItemClickListener {
        void onItemClick(Card card, int position);

        void onItemLongClick(Card card, int position);
    }

    private final MaterialListView list;
    private OnItemClickListener listener;

    public RecyclerItemClickListener(MaterialListView list) {
        this.list = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View itemView) {
        int pos = list.getChildAdapterPosition(itemView);
        if (listener != null && pos != RecyclerView.NO_POSITION) {
            listener.onItemClick(list.getAdapter().getCard(pos), pos);
        }
    }

    @Override
    public boolean onLongClick(View itemView) {
        int pos = list.getChildAdapterPosition(itemView);
        if (listener == null || pos == RecyclerView.NO_POSITION) {
            return false;
        }
        listener.onItemLongClick(list.getAdapter().getCard(pos), pos);
        return true;
    }
}
