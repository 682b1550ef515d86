/*
 * Binds VersionFunctionActivity's container and WebView fields from a root view and clears them on
 * unbind.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.tencent.smtt.sdk.WebView;

public class VersionFunctionActivity_ViewBinding implements Unbinder {
  private VersionFunctionActivity target;

  public VersionFunctionActivity_ViewBinding(VersionFunctionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VersionFunctionActivity_ViewBinding(VersionFunctionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or has another view type.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    VersionFunctionActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
