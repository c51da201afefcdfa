/*
 * Shows the notifications for one selected day as cards. The list reloads on resume, on a date
 * change, on a notification-received broadcast and after a delete or undo. Every reload goes
 * through reloadListView, which asks the repository for that day's notifications and hands them to
 * redrawListView to rebuild the adapter and switch the empty view. Swiping a card deactivates its
 * whole group of notifications in a Realm transaction, and a snackbar offers an undo that
 * reactivates them.
 */
package com.alroto.android.revine.ui.all_notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.material.snackbar.Snackbar;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.ui.customelements.DateSelector;
import com.alroto.android.revine.ui.notifications.notification_detail.NotificationDetailBasicActivity;
import com.alroto.android.revine.ui.notifications.notification_list.NotificationListBaseFragment;
import com.alroto.android.revine.ui.notifications.notification_list.common.NotificationDetailHelper;
import com.alroto.android.revine.ui.notifications.notification_list.common.NotificationListBasicUIRepository;
import com.alroto.android.revine.ui.notifications.notification_list.common.cards.NotificationListBasicCardFactory;
import com.alroto.android.revine.utils.activity_utils.SnackbarHelper;
import com.alroto.android.revine.utils.interfaces.IBindedFragment;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class AllNotiFragment extends NotificationListBaseFragment {

    /**
     * Created in onCreateView and null until then, which reloadListView checks for.
     */
    NotificationListBasicUIRepository notificationListBasicUIRepository;
    /**
     * Starts at the current moment and is replaced by each date the selector reports.
     */
    Date selectedDate = new Date();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((IBindedFragment) getActivity()).bindFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_all_notifications, container, false);

        // Components come first because setupUI wires the date listener, whose reloads need the
        // repository.
        setupComponents();
        setupUI(rootView);
        return rootView;
    }

    private void setupComponents() {
        notificationListBasicUIRepository = new NotificationListBasicUIRepository();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list every time the fragment comes back to the foreground.
        reloadListView();
    }

    private void setupUI(View rootView) {
        setupMlv();
        // Both emptyView and mlv must be set before any redraw, which touches both.
        emptyView = rootView.findViewById(R.id.rellay_empty);

        initTimeIndicatorWhileScrolling();

        DateSelector dateSelector = rootView.findViewById(R.id.dateselector);
        // Each picked date replaces selectedDate and rebuilds the list for that day.
        dateSelector.setDateChangeListener((date) -> {
            selectedDate = date;
            reloadListView();
        });
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        BroadcastType action = BroadcastHelper.getType(intent);
        // Other broadcast types get only the superclass handling.
        if (BroadcastType.NOTIFICATION_RECEIVED.equals(action)) {
            MyLog.d("NotificationListBaseFragment", "THREAD INFO  reloading from onBroadcastReceived...");
            reloadListView();
        }
    }

    private void setupMlv() {
        mlv = rootView.findViewById(R.id.mlv);
        mlv.addOnItemTouchListener(onClickListener);
        // A swiped card's tag is taken as the notification to delete.
        mlv.setOnDismissCallback((card, position) -> {
            MyNotification notiToDelete = (MyNotification) card.getTag();
            deleteNotificationRequest(notiToDelete);
        });
    }

    /**
     * Deletion is soft: every notification whose id is in the group's id array is marked inactive
     * rather than removed. The undo action can then restore the group by flipping the flag back in
     * a second transaction. Both transactions run on the Realm that the swiped object belongs to.
     */
    public void deleteNotificationRequest(MyNotification notiToDelete) {

        notiToDelete.getRealm().executeTransaction((realm) -> {
            RealmResults<MyNotification> myNotifications = realm
                    .where(MyNotification.class)
                    .in("id", notiToDelete.getGroupIdsAsArray())
                    .findAll();

            for (MyNotification myNotification : myNotifications) {
                myNotification.setActive(false);
            }
        });

        // Redraws right after the transaction so the deactivated group is gone before the snackbar
        // appears.
        reloadListView();

        Snackbar snackbar = Snackbar.make(rootView, R.string.snackbar_text_notification_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_action_undo, view -> {
                    // Undo queries by the same group ids, so it restores every member of the
                    // group, not only the swiped card.
                    notiToDelete.getRealm().executeTransaction((realm) -> {
                        RealmResults<MyNotification> myNotifications = realm
                                .where(MyNotification.class)
                                .in("id", notiToDelete.getGroupIdsAsArray())
                                .findAll();

                        for (MyNotification myNotification : myNotifications) {
                            myNotification.setActive(true);
                        }
                    });
                    reloadListView();
                });

        SnackbarHelper.customizeSnackbarView(getContext(), snackbar);
        snackbar.show();
    }

    /**
     * A tap opens the detail activity for a result, using this fragment's own request code. A long
     * press shows the detail helper anchored to the card.
     */
    private RecyclerItemClickListener.OnItemClickListener onClickListener = new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(Card card, int position) {
            // A failed cast or activity start is swallowed, so a bad tag makes the tap do nothing.
            try {
                MyNotification selectedNotification = (MyNotification) card.getTag();
                NotificationDetailBasicActivity.startForResult(getActivity(), selectedNotification, MainActivity.REQUEST_CODE_NOTIFICATION_DETAIL_FROM_ALL_NOTI_FRAGMENT);
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void onItemLongClick(Card card, int position) {
            // With the instanceof guard, a card without a notification tag ignores long presses.
            if (card.getTag() instanceof MyNotification) {
                MyNotification myNotification = (MyNotification) card.getTag();
                new NotificationDetailHelper(myNotification).show(getActivity(), card);
            }
        }
    };

    /**
     * Does nothing before onCreateView has created the repository.
     */
    public void reloadListView() {
        if (notificationListBasicUIRepository == null) return;
        List<MyNotification> notifications = notificationListBasicUIRepository.getAllNotificationsForDate(selectedDate);
        redrawListView(notifications);
    }

    private void redrawListView(List<MyNotification> notifications) {
        // After the fragment is detached there is no context to build cards with, so the redraw is
        // skipped.
        if (getContext() == null) return; // navigating (context becomes null)

        // A null list and an empty list both clear the adapter and show the empty view, without
        // building any cards.
        if (notifications == null || notifications.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            mlv.getAdapter().clearAll();
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }
        long startTime = System.currentTimeMillis();

        // Clears before adding so that only this draw's cards remain, with none left over from the
        // previous day.
        mlv.getAdapter().clearAll();
        List<Card> cardList = NotificationListBasicCardFactory.createDefaultCardList(notifications, true, getContext(), false);
        mlv.getAdapter().addAll(cardList);
        MyLog.d("NotificationListBaseFragment", " :: [STAT] updating listview (including creating card list) took [" + (System.currentTimeMillis() - startTime) + " ms]");

        // The final visibility of the list and the empty view is decided from the cards actually
        // built.
        if (cardList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            mlv.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            mlv.setVisibility(View.VISIBLE);
        }
    }
}
