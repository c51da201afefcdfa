// Stand-in for the MaterialList library (the cards of a MaterialListView: inflates each card's
// provider layout and lets the provider render it), written from this app's calls; not the real library.
package com.dexafree.materialList.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dexafree.materialList.card.Card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final MaterialListView list;
    private final List<Card> cards = new ArrayList<>();

    MaterialListAdapter(MaterialListView list) {
        this.list = list;
    }

    public void clearAll() {
        for (Card card : cards) {
            card.setAdapter(null);
        }
        cards.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<Card> newCards) {
        int start = cards.size();
        for (Card card : newCards) {
            card.setAdapter(this);
            cards.add(card);
        }
        notifyItemRangeInserted(start, newCards.size());
    }

    public void addAtStart(Card card) {
        card.setAdapter(this);
        cards.add(0, card);
        notifyItemInserted(0);
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /** Called by Card.dismiss() and by a swipe: removes the card, then tells the list's callback. */
    public void dismiss(Card card) {
        int pos = cards.indexOf(card);
        if (pos < 0) {
            return;
        }
        cards.remove(pos);
        card.setAdapter(null);
        notifyItemRemoved(pos);
        if (list.dismissCallback != null) {
            list.dismissCallback.onDismiss(card, pos);
        }
    }

    /** The view type is the card's layout, so holders are reused only between cards of one layout. */
    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getProvider().getLayout();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Card card = cards.get(position);
        // Set before render, so a provider's own listener on the root view wins.
        holder.itemView.setOnClickListener(this::onItemClick);
        holder.itemView.setOnLongClickListener(this::onItemLongClick);
        card.getProvider().render(holder.itemView, card);
    }

    /** Passes a tap on an item view to the list's OnItemClickListener. */
    private void onItemClick(View itemView) {
        int pos = list.getChildAdapterPosition(itemView);
        if (list.itemClickListener != null && pos != RecyclerView.NO_POSITION) {
            list.itemClickListener.onItemClick(cards.get(pos), pos);
        }
    }

    private boolean onItemLongClick(View itemView) {
        int pos = list.getChildAdapterPosition(itemView);
        if (list.itemClickListener == null || pos == RecyclerView.NO_POSITION) {
            return false;
        }
        list.itemClickListener.onItemLongClick(cards.get(pos), pos);
        return true;
    }
}
