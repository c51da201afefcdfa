/*
 * Shows the details of one stored notification and can hand a delete request back to the screen
 * that opened it. onCreate sets the layout, binds the annotated views, loads the notification
 * named by the intent through IntentHelper, looks up the AppItem for its package and then fills
 * the views. If no notification is found, the screen closes at once with RESULT_CODE_INIT_ERROR.
 * The delete menu item closes with RESULT_CODE_DELETED and the notification id under
 * "_notification_id", the same key that start and startForResult use to pass it in.
 */
package com.alroto.android.revine.ui.notifications.notification_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.app_selector.AppItemRepository;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.utils.activity_utils.IntentHelper;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.constants.C;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationDetailBasicActivity extends AppCompatActivity {

    public static final String LOGTAG = NotificationDetailBasicActivity.class.getSimpleName();

    /**
     * These are custom result codes read by the caller; 8 and 9 stay clear of RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_CODE_INIT_ERROR = 8;
    public static final int RESULT_CODE_DELETED = 9;

    /**
     * The binding class assigns these fields directly, so they must not be private, and they stay
     * null until ButterKnife.bind runs.
     */
    @BindView(R.id.icon_circle)
    CircleImageView icon_circle;
    @BindView(R.id.cv_message)
    CardView cv_message;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_subtext)

    TextView tvSubtext;
    @BindView(R.id.tv_package_name)
    TextView tvPackName;
    @BindView(R.id.tv_app_name)
    TextView tvAppname;
    @BindView(R.id.tv_received)
    TextView tvReceived;

    private MyNotification notification;
    private AppItem appItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail_common);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must follow setContentView, because the binding searches the window's decor view and
        // fails when a required view is missing.
        ButterKnife.bind(this);


        this.notification = IntentHelper.loadNotificationFromIntentIfAny(this, getIntent());

        if (notification == null) {
            finishWithCode(RESULT_CODE_INIT_ERROR);
            // Returning here stops setupUI from reading a null notification.
            return;
        }

        loadAppItemFromIntentIfAny();

        // Runs even when the app item lookup failed and called finish(), since finish does not end
        // this method; setupUI checks appItem for null.
        setupUI();
    }

    private void finishWithCode(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /////////////////////////
    ///// Options menu  /////
    /////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_delete_item:
                requestDeleteItemFromParent();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }
        // Items other than delete and up return false without passing through to super.
        return false;
    }


    private void loadAppItemFromIntentIfAny() {
        AppItemRepository repository = new AppItemRepository();

        appItem = repository.getAppItemDbDataSource().getAsUnmanaged(repository.findByPackage(notification.getPackageName()), AppItem.class);
        if (appItem == null) {
            // Finishing here sets no result, so a caller waiting for one gets the default
            // RESULT_CANCELED.
            Toast.makeText(this, getString(R.string.notification_detail_failed_load_noti), Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    private void setupUI() {
        // Icon order is the notification's own large icon, then the app's icon, then the launcher
        // icon.
        if (notification.getLargeIcon() != null) {
            Bitmap bitmap = BitmapHelper.byteArrayToBitmap(notification.getLargeIcon().getImg());
            icon_circle.setImageBitmap(bitmap);
        } else {
            if (appItem != null && appItem.getIcon() != null) {
                icon_circle.setImageBitmap(appItem.getIcon());
            } else {
                icon_circle.setImageResource(R.mipmap.ic_launcher);
            }
        }

        tvTitle.setText(notification.getTitle());
        tvText.setText(notification.getText());
        tvSubtext.setText(notification.getSubTtext());
        tvPackName.setText(notification.getPackageName());
        tvAppname.setText(notification.getAppName());
        tvReceived.setText(C.getDateFormat(C.DF_LONG_INT).format(notification.getReceived()));

        // The message card appears only for non-null, non-empty text.
        if (notification.getText() != null && !notification.getText().isEmpty()) {
            cv_message.setVisibility(View.VISIBLE);
        } else {
            cv_message.setVisibility(View.GONE);
        }

        // Checks the displayed text, so a null subtext, which TextView shows as empty, is hidden
        // too.
        if (tvSubtext.getText().toString().isEmpty()) {
            tvSubtext.setVisibility(View.GONE);
        }

    }

    private void requestDeleteItemFromParent() {

        Intent data = new Intent();

        // return the id of the notification to delete
        data.putExtra("_notification_id", notification.getId());

        // Hands back the id with RESULT_CODE_DELETED; no deletion happens inside this screen.
        setResult(RESULT_CODE_DELETED, data);
        finish();
    }

    /////////////////////////
    ////// Start logic //////
    /////////////////////////
    public static void start(Context context, MyNotification notification) {
        Intent starter = new Intent(context, NotificationDetailBasicActivity.class);
        if (notification != null) {
            starter.putExtra("_notification_id", notification.getId());
        }
        context.startActivity(starter);
    }

    public static void startForResult(Activity context, MyNotification notification, int code) {
        Intent starter = new Intent(context, NotificationDetailBasicActivity.class);
        if (notification != null) {
            starter.putExtra("_notification_id", notification.getId());
        }
        // The request code comes back with the result codes above in the caller's
        // onActivityResult.
        context.startActivityForResult(starter, code);
    }


}
