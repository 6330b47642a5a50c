/*
 * Connects DrawerBaseActivity to its layout. The constructor looks up the three drawer views into
 * the activity's package-private fields and attaches click handlers to the four drawer entries. It
 * keeps each entry view so that unbind can detach it. unbind may run only once; it clears the
 * activity's fields and removes the listeners.
 */
package com.elralix.android.client.app;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Binds the drawer's views and its entries' click handlers.
 */
public class DrawerBaseActivity_ViewBinding implements Unbinder {
  private DrawerBaseActivity target;

  private View balanceEntry;

  private View settingsEntry;

  private View supportEntry;

  private View logoutEntry;

  public DrawerBaseActivity_ViewBinding(final DrawerBaseActivity target, View source) {
    this.target = target;

    // A required lookup throws when the view is missing or has another type, and the message names
    // the field.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.accountText = Utils.findRequiredViewAsType(source, R.id.drawerAccountText, "field 'accountText'", TextView.class);
    target.trackerList = Utils.findRequiredViewAsType(source, R.id.drawerTrackerList, "field 'trackerList'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.drawerBalance, "method 'onBalanceClick'");
    balanceEntry = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap opens the balance
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBalanceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawerSettings, "method 'onSettingsClick'");
    settingsEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawerSupport, "method 'onSupportClick'");
    supportEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSupportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawerLogout, "method 'onLogoutClick'");
    logoutEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    DrawerBaseActivity target = this.target;
    // A second unbind finds target already null and fails instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.accountText = null;
    target.trackerList = null;

    // Removing the listeners drops the anonymous handlers, so the entry views no longer reference
    // the activity.
    balanceEntry.setOnClickListener(null);
    balanceEntry = null;
    settingsEntry.setOnClickListener(null);
    settingsEntry = null;
    supportEntry.setOnClickListener(null);
    supportEntry = null;
    logoutEntry.setOnClickListener(null);
    logoutEntry = null;
  }
}
