// Stand-in for the MaterialList library (told when a card leaves the list by swipe or dismiss()),
// written from this app's calls; not the real library.
package com.dexafree.materialList.listeners;

import com.dexafree.materialList.card.Card;

public interface OnDismissCallback {
    void onDismiss(Card card, int position);
}
