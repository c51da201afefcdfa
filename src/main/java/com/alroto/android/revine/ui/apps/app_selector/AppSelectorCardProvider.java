/*
 * Renders one app-selection card and toggles the stored selection of its app. render binds the
 * card's tagged AppItem to an icon, a name and a checkbox, and it wires the checkbox and the whole
 * row to one click handler. That handler flips the flag inside a Realm transaction, sets the
 * checkbox from the stored value and then notifies the optional listener so the host can recount.
 */
package com.alroto.android.revine.ui.apps.app_selector;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.entity.AppItem;

import io.realm.Realm;

public class AppSelectorCardProvider extends CardProvider<AppSelectorCardProvider> {

    public static final String LOGTAG = "AppSelectorCardProvider";

    ImageView ivImage;
    TextView tvTitle;
    CheckBox cbSelected;

    /**
     * Set by render from the card tag. The click handler reads it, so a click acts on the item
     * most recently rendered by this provider instance.
     */
    AppItem appItem;

    public interface SelectionChangedListener {
        void onSelectionChanged();
    }

    SelectionChangedListener selectionChangedListener;

    public AppSelectorCardProvider setSelectionChangedListener(SelectionChangedListener selectionChangedListener){
        this.selectionChangedListener = selectionChangedListener;
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.card_app_selector;
    }

    @Override
    public void render(View itemView, Card card) {
        super.render(itemView, card);
        appItem = (AppItem) card.getTag();

        ivImage = itemView.findViewById(R.id.image);
        ivImage.setImageBitmap(appItem.getIcon());
        tvTitle = itemView.findViewById(R.id.title);
        tvTitle.setText(appItem.getAppName());
        cbSelected = itemView.findViewById(R.id.cbSelected);
        cbSelected.setChecked(appItem.isSelected());
        cbSelected.setOnClickListener( (View view) -> onItemClicked(view));
        itemView.findViewById(R.id.linlay_main).setOnClickListener( (View view) -> onItemClicked(view));
    }

    private void onItemClicked(View view){
        // The write goes through a transaction on the item's own Realm, because managed Realm
        // objects can only be changed inside one.
        appItem.getRealm().executeTransaction((Realm realm) -> {
            appItem.setSelected(!appItem.isSelected());
        });
        // The checkbox is set from the stored value instead of being left to its own toggle, so
        // tapping the box and tapping the row end in the same state.
        cbSelected.setChecked(appItem.isSelected());
        if (selectionChangedListener!=null){
            selectionChangedListener.onSelectionChanged();
        }
    }
}
