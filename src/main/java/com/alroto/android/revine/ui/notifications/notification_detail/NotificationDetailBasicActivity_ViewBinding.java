/*
 * Connects each annotated view field of the detail activity to the view with its id inside a root
 * view, which defaults to the activity window's decor view. Each lookup is required, so a layout
 * lacking one of the ids fails at bind time rather than leaving a null field. unbind nulls every
 * field and the stored target, clearing the reference to the activity.
 */
package com.alroto.android.revine.ui.notifications.notification_detail;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroto.android.revine.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationDetailBasicActivity_ViewBinding implements Unbinder {
  private NotificationDetailBasicActivity target;

  public NotificationDetailBasicActivity_ViewBinding(NotificationDetailBasicActivity target) {
    // Using the decor view means the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationDetailBasicActivity_ViewBinding(NotificationDetailBasicActivity target,
      View source) {
    this.target = target;

    // The quoted field names appear only in the error message when a view is missing or of the
    // wrong type.
    target.icon_circle = Utils.findRequiredViewAsType(source, R.id.icon_circle, "field 'icon_circle'", CircleImageView.class);
    target.cv_message = Utils.findRequiredViewAsType(source, R.id.cv_message, "field 'cv_message'", CardView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.tvSubtext = Utils.findRequiredViewAsType(source, R.id.tv_subtext, "field 'tvSubtext'", TextView.class);
    target.tvPackName = Utils.findRequiredViewAsType(source, R.id.tv_package_name, "field 'tvPackName'", TextView.class);
    target.tvAppname = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppname'", TextView.class);
    target.tvReceived = Utils.findRequiredViewAsType(source, R.id.tv_received, "field 'tvReceived'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationDetailBasicActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon_circle = null;
    target.cv_message = null;
    target.tvTitle = null;
    target.tvText = null;
    target.tvSubtext = null;
    target.tvPackName = null;
    target.tvAppname = null;
    target.tvReceived = null;
  }
}
