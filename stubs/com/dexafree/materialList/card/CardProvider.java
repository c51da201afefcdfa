// Stand-in for the MaterialList library (draws a card: the layout to inflate and how to fill it),
// written from this app's calls; not the real library.
package com.dexafree.materialList.card;

import android.view.View;

public abstract class CardProvider<T extends CardProvider> {

    Card.Builder builder;

    /** Layout resource the list inflates for the card. */
    public abstract int getLayout();

    /** Fills the inflated layout; subclasses call super first. */
    public void render(View view, Card card) {
    }

    public Card.Builder endConfig() {
        return builder;
    }
}
