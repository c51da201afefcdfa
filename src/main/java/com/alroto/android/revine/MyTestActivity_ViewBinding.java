/*
 * Wires a MyTestActivity's count TextView and three buttons to its fields and click handlers, and
 * can later undo that wiring. The constructor looks up each view in the given root and keeps a
 * reference to each button, so that unbind can later detach its listener. After one call to
 * unbind, the target is cleared, and any further call throws.
 */
package com.alroto.android.revine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyTestActivity_ViewBinding implements Unbinder {
  private MyTestActivity target;

  private View viewGrantAccess;

  private View viewLaunchMain;

  private View viewLaunchPurchase;

  public MyTestActivity_ViewBinding(MyTestActivity target) {
    // With no root given, the activity's window decor view is searched, so the activity's layout
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MyTestActivity_ViewBinding(final MyTestActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field or method that needs this id, and it appears in the error
    // raised when the id is not found in source.
    target.tvTmpAllNotificationsCount = Utils.findRequiredViewAsType(source, R.id.tmp_all_notis_count, "field 'tvTmpAllNotificationsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_notiaccess, "method 'onGrantAccessClick'");
    viewGrantAccess = view;
    // The debouncing listener ignores a click that comes right after another one, and it passes
    // each accepted click to the activity together with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGrantAccessClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_launch_main, "method 'onLaunchMainClick'");
    viewLaunchMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLaunchMainClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_launch_purchase, "method 'onLaunchPurchaseClick'");
    viewLaunchPurchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLaunchPurchaseClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are released, so a repeated unbind hits the check
    // above instead of touching null fields.
    this.target = null;

    target.tvTmpAllNotificationsCount = null;

    viewGrantAccess.setOnClickListener(null);
    viewGrantAccess = null;
    viewLaunchMain.setOnClickListener(null);
    viewLaunchMain = null;
    viewLaunchPurchase.setOnClickListener(null);
    viewLaunchPurchase = null;
  }
}
