// Stand-in for the MaterialList library (a vertical RecyclerView of cards with item click, long
// click and swipe to dismiss), written from this app's calls; not the real library.
package com.dexafree.materialList.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.OnDismissCallback;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;

public class MaterialListView extends RecyclerView {

    OnDismissCallback dismissCallback;
    RecyclerItemClickListener.OnItemClickListener itemClickListener;

    public MaterialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MaterialListAdapter(this));
        // Only dismissible cards can be swiped; a swiped card is dismissed like Card.dismiss().
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv, @NonNull ViewHolder holder) {
                int pos = holder.getAdapterPosition();
                return pos != NO_POSITION && getAdapter().getCard(pos).isDismissible() ? super.getSwipeDirs(rv, holder) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull ViewHolder from, @NonNull ViewHolder to) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder holder, int direction) {
                Card card = getAdapter().getCard(holder.getAdapterPosition());
                card.dismiss();
            }
        }).attachToRecyclerView(this);
    }

    @Override
    public MaterialListAdapter getAdapter() {
        return (MaterialListAdapter) super.getAdapter();
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }

    /** Item click and long click for every card of this list (one listener; a later one replaces it). */
    public void addOnItemTouchListener(RecyclerItemClickListener.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
