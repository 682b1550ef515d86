/*
 * Connects a VersionHistoryActivity to its views. The constructor finds the container layout and
 * the web view by id and writes them into the activity's fields. unbind() sets them back to null
 * and drops its own target, so the activity is no longer held, and a second unbind() throws.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.tencent.smtt.sdk.WebView;

public class VersionHistoryActivity_ViewBinding implements Unbinder {
  private VersionHistoryActivity target;

  public VersionHistoryActivity_ViewBinding(VersionHistoryActivity target) {
    // Searches the window's decor view for both ids.
    this(target, target.getWindow().getDecorView());
  }

  public VersionHistoryActivity_ViewBinding(VersionHistoryActivity target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    VersionHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
