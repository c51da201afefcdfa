// Stand-in for the MaterialList library (one card of a MaterialListView: a tag and the provider
// that draws it), written from this app's calls; not the real library.
package com.dexafree.materialList.card;

import android.content.Context;

import com.dexafree.materialList.view.MaterialListAdapter;

public class Card {

    private Object tag;
    private CardProvider provider;
    private boolean dismissible;
    private MaterialListAdapter adapter;

    public Object getTag() {
        return tag;
    }

    public CardProvider getProvider() {
        return provider;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    /** Set by the adapter that holds the card, so dismiss() knows which list to leave. */
    public void setAdapter(MaterialListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Removes the card from its list and tells the list's dismiss callback. */
    public void dismiss() {
        if (adapter != null) {
            adapter.dismiss(this);
        }
    }

    public static class Builder {
        private final Card card = new Card();

        public Builder(Context context) {
        }

        public Builder setTag(Object tag) {
            card.tag = tag;
            return this;
        }

        /** Returns the provider itself, so its own setters chain on; its endConfig() comes back here. */
        public <T extends CardProvider> T withProvider(T provider) {
            provider.builder = this;
            card.provider = provider;
            return provider;
        }

        public Builder setDismissible() {
            card.dismissible = true;
            return this;
        }

        public Card build() {
            return card;
        }
    }
}
