/*
 * Looks up the WebView with id contentWebView and assigns it to ServiceWebActivity.webView,
 * throwing if it is missing or not a WebView. unbind nulls the field and throws
 * IllegalStateException on a second call.
 */
package com.elralix.android.client.app.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

public final class ServiceWebActivity_ViewBinding implements Unbinder {
  private ServiceWebActivity target;

  public ServiceWebActivity_ViewBinding(ServiceWebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.contentWebView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ServiceWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
