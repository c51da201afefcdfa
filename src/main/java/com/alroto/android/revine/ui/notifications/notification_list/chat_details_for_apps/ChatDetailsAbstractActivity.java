/*
 * Base screen that lists one chat's stored messages as cards or, when no chat item is present, the
 * app's images-only entries. Subclasses must assign repository before calling super.onCreate.
 * onCreate reads the chat item and app package from the launching intent, then sets up the
 * toolbar, list and swipe refresh. onResume and matching incoming notifications reload the list
 * and scroll to the newest card. Pull-to-refresh widens the loaded window by 35 rows. A long-click
 * opens ChatDetailHelper, and a swipe-dismiss deletes the entry with an undo snackbar that either
 * restores it or deletes it for good.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.material.snackbar.Snackbar;
import com.huawei.hms.ads.nativead.NativeAd;
import com.alroto.android.revine.R;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;
import com.alroto.android.revine.notification_handling.repositories.chat.IChatRepository;
import com.alroto.android.revine.ui.notifications.notification_list.SearchBarActivity;
import com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards.ChatDetailsCardFactory;
import com.alroto.android.revine.utils.activity_utils.SnackbarHelper;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.List;
import java.util.Objects;

public abstract class ChatDetailsAbstractActivity extends SearchBarActivity {

    public static final String LOGTAG = "ChatDetailsAbstractActivity";

    /**
     * Extra keys: the chat item is passed as its JSON string and the app item as its package name,
     * both written by the subclasses' start methods.
     */
    public static final String CHAT_ITEM_KEY_NAME = "_chat_idtem_data";
    public static final String APP_ITEM_KEY_NAME = "_app_idtem_data";


    /**
     * Upper bound for the rows requested in chat mode, starting at 0. It grows by one step per
     * pull-to-refresh (35, 70, 105, ...) and is never reset while this activity instance lives.
     */
    protected int dataPoolSize = DATA_POOL_INCREMENT_STEP;

    protected final static int DATA_POOL_INCREMENT_STEP = 35;

    protected ImageView ivHeaderIcon;
    protected SwipeRefreshLayout srl;

    /**
     * Supplied by the concrete subclass before super.onCreate, because onCreate, onResume and the
     * native-ad listener all reach reloadListView, which reads it.
     */
    protected IChatRepository repository;

    protected AppItem appItem;
    protected ChatItem chatItem;

    /**
     * TO_BOTOOM jumps to the last card, ONE_UP smooth-scrolls to near where the previous first
     * card now sits, and NONE leaves the position alone.
     */
    public enum ScrollType {NONE, TO_BOTOOM, ONE_UP}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_details);

        // These must run before setupToolbar and initUI, because both read chatItem and appItem to
        // choose the header text and icon.
        retrieveChatItem();
        retrieveAppItem();

        setupToolbar();
        initUI();
        // When the first native ad arrives, the list is rebuilt without scrolling so the reader's
        // position is kept.
        MobileAdManagerHMS.getInstance().setFirstNativeAdLoadedListener(new MobileAdManagerHMS.OnFirstNativeAdLoadedListener() {
            @Override
            public void OnFirstNativeAdLoaded(NativeAd ad) {
                reloadListView(ChatDetailsAbstractActivity.ScrollType.NONE);
            }
        });

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(v -> {
            this.onBackPressed();
        });

        // Without an app item, the toolbar keeps whatever icon and title its layout provides.
        if (appItem == null) return;

        ImageView ivToolbarHeaderIcon = findViewById(R.id.iv_toolbar_header_icon);
        ivToolbarHeaderIcon.setImageBitmap(appItem.getIcon());

        TextView tvToolbarTitle = findViewById(R.id.tv__toolbar_header_title);
        tvToolbarTitle.setText(appItem.getAppName());
    }

    /**
     * If reading or parsing throws, the trace is printed and chatItem stays null, which switches
     * reloadListView to the app's images-only entries.
     */
    private void retrieveChatItem() {
        try {
            String serializedChatItem = getIntent().getStringExtra(CHAT_ITEM_KEY_NAME);
            chatItem = new ChatItem().fromJson(serializedChatItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the stored app by the package name passed in the intent. Any exception is printed
     * and leaves appItem null, in which case setupToolbar skips the header.
     */
    private void retrieveAppItem() {
        try {
            String appItemPackage = getIntent().getStringExtra(APP_ITEM_KEY_NAME);
            appItem = appItemRepository.getAppItemDbDataSource().getAsUnmanaged(appItemRepository.findByPackage(appItemPackage), AppItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list always comes back showing the newest
        // message at the bottom.
        reloadListView(ScrollType.TO_BOTOOM);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_list_common_menu, menu);

        setupSearchBehaviour(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        BroadcastType broadcastType = BroadcastHelper.getType(intent);

        if (BroadcastType.NOTIFICATION_RECEIVED.equals(broadcastType)) {
            // The list reloads only for notifications from this chat, meaning the same package and
            // a conversation title (else title) equal to the chat name. In images-only mode,
            // incoming notifications are ignored.
            if (chatItem != null) {
                // The notification arrives as JSON in the serialized_data extra. Objects.equals
                // treats a null chat name and a null group value as a match.
                MyNotification newNotification = new MyNotification().fromJson(intent.getStringExtra("serialized_data"));
                if (newNotification != null && chatItem.getPackageName().equals(newNotification.getPackageName()) && Objects.equals(chatItem.getName(), newNotification.getProperGroupValue())) {
                    reloadListView(ScrollType.TO_BOTOOM);
                }
            }
        }
    }

    private void initUI() {
        // emptyView replaces the list whenever a reload yields no rows.
        emptyView = findViewById(R.id.rellay_empty);

        setupMlv();

        ((TextView) findViewById(R.id.tv_header_title)).setText(chatItem == null ? appItem.getAppName() : chatItem.getName());

        // In chat mode the header uses the chat's icon, and otherwise the app's icon, matching the
        // title set just above.
        ivHeaderIcon = findViewById(R.id.iv_header_icon);
        ivHeaderIcon.setImageBitmap(chatItem == null ? appItem.getIcon() : chatItem.getIcon());

        setupSwipeRefreshLayout();
        initTimeIndicatorWhileScrolling();
    }

    private void setupMlv() {
        mlv = findViewById(R.id.ml_apps);
        // Swipe-dismissed cards tagged with a ChatDetail go through the undoable delete; cards
        // with a String tag are only logged.
        mlv.setOnDismissCallback((card, orientation) -> {
            if (card.getTag() instanceof ChatDetail) {
                deleteChatDetailRequest((ChatDetail) card.getTag());
            } else if (card.getTag() instanceof String) {
                MyLog.d(LOGTAG, card.getTag().toString());
            }
        });

        mlv.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(Card card, int position) {
            }

            @Override
            public void onItemLongClick(Card card, int position) {
                // Only cards tagged with a ChatDetail open the option dialog; long-clicks on any
                // other card do nothing.
                if (card.getTag() instanceof ChatDetail) {
                    ChatDetail chatDetail = (ChatDetail) card.getTag();
                    ChatDetailHelper chatDetailHelper = new ChatDetailHelper(chatDetail);
                    chatDetailHelper.show(ChatDetailsAbstractActivity.this, card);
                }
            }
        });
    }

    private void setupSwipeRefreshLayout() {
        srl = findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        srl.setOnRefreshListener(() -> {
            // Each pull loads one more step of older rows, for example 35 to 70. ONE_UP then keeps
            // the reader near the rows they were already looking at.
            dataPoolSize += DATA_POOL_INCREMENT_STEP;

            reloadListView(ScrollType.ONE_UP);
        });
    }

    @Override
    protected void reloadListView() {
        reloadListView(ScrollType.ONE_UP);
    }

    /**
     * Chat mode asks the repository for rows 0 to dataPoolSize under currentFilter. Images-only
     * mode passes no window or filter and shows whatever the repository returns for the app.
     */
    private void reloadListView(ScrollType scrollType) {
        List<ChatDetail> chatDetails;

        if (chatItem != null) {
            chatDetails = repository.getChatDetails(chatItem, 0, dataPoolSize, currentFilter);
        } else {
            chatDetails = repository.getImagesOnlyAsChatDetails(appItem);
        }

        redrawListView(chatDetails, scrollType);
    }

    private void redrawListView(List<ChatDetail> chatDetails, ScrollType scrollType) {
        redrawListView(chatDetails, scrollType, true);
    }

    private void redrawListView(List<ChatDetail> chatDetails, ScrollType scrollType, boolean isFullReload) {
        // With no rows, the adapter is cleared as well as hidden, so stale cards can't reappear
        // when the list is shown again.
        if (chatDetails == null || chatDetails.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            mlv.setVisibility(View.GONE);
            mlv.getAdapter().clearAll();
            srl.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            mlv.setVisibility(View.VISIBLE);

            long startTime = System.currentTimeMillis();
            List<Card> cards = ChatDetailsCardFactory.createChatItemCardList(chatDetails, true, this);

            if (isFullReload) {
                fullReloadListView(cards, scrollType);
            } else {
                additionalLoadListView(cards);
            }

            // The refresh spinner is stopped on both branches, so a pull never leaves it spinning.
            srl.setRefreshing(false);

            long duration = System.currentTimeMillis() - startTime;
            MyLog.d(LOGTAG, " :: [STAT] updating listview (including creating card list) took [" + duration + " ms]");
        }
    }

    private void fullReloadListView(List<Card> cards, ScrollType scrollType) {
        // The count is taken before clearing so ONE_UP can measure how many cards were added. For
        // example, with 35 cards before and 70 after, it smooth-scrolls to index 70 - 35 + 2 = 37,
        // just past the old first card, which is now at index 35. Any exception thrown by the
        // scroll is swallowed.
        int totalCardCount = mlv.getAdapter().getItemCount();
        mlv.getAdapter().clearAll();

        mlv.getAdapter().addAll(cards);

        if (ScrollType.TO_BOTOOM.equals(scrollType)) {
            // This branch runs only when cards is non-empty, so the last index is at least 0.
            mlv.scrollToPosition(mlv.getAdapter().getItemCount() - 1);
        } else if (ScrollType.ONE_UP.equals(scrollType)) {
            try {
                mlv.smoothScrollToPosition(mlv.getAdapter().getItemCount() - totalCardCount + 2);
            } catch (Exception e) {
            }
        } else if (ScrollType.NONE.equals(scrollType)) {
        } else {
        }
    }

    private void additionalLoadListView(List<Card> cards) {
        // add new items from top
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card card = cards.get(i);
            mlv.getAdapter().addAtStart(card);
        }
    }

    public void deleteChatDetailRequest(final ChatDetail chatDetail) {
        // The entry is marked deleted and the list redrawn in place; whether the delete becomes
        // final is decided when the snackbar closes.
        repository.deleteByChatDetail(chatDetail);
        reloadListView(ScrollType.NONE);

        // The undo action's lambda is empty on purpose; pressing it closes the snackbar with
        // DISMISS_EVENT_ACTION, which the callback below handles.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_root_layout), R.string.snackbar_text_notification_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_action_undo, view -> {
                });

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Only the undo action restores the entry. Every other way the snackbar closes
                // makes the delete final, including being replaced by a newer snackbar.
                switch (event) {
                    case Snackbar.Callback.DISMISS_EVENT_ACTION:
                        repository.unDeleteByChatDetail(chatDetail);
                        reloadListView(ScrollType.NONE);
                        break;
                    case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                    case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                    case Snackbar.Callback.DISMISS_EVENT_MANUAL:
                    case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                    default:
                        repository.finallyDeleteByChatDetail(chatDetail);
                }
            }
        });

        // The view is styled before show so the first frame already carries the custom look.
        SnackbarHelper.customizeSnackbarView(this, snackbar);
        snackbar.show();
    }

}
