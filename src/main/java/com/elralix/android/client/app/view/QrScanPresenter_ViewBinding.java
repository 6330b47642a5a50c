/*
 * Sets QrScanPresenter.scanButton from the given root view and clears it again on unbind. The view
 * must exist under qrScanButton, or binding fails at once.
 */
package com.elralix.android.client.app.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Binds the QR scan button of the login screen; unbind clears it.
 */
public class QrScanPresenter_ViewBinding implements Unbinder {
  private QrScanPresenter target;

  public QrScanPresenter_ViewBinding(QrScanPresenter target, View source) {
    this.target = target;

    target.scanButton = Utils.findRequiredView(source, R.id.qrScanButton, "field 'scanButton'");
  }

  @Override
  public void unbind() {
    QrScanPresenter target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanButton = null;
  }
}
