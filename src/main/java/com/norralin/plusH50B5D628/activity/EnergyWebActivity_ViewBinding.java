/*
 * Fills EnergyWebActivity's mLinearLayout and webView fields from the container and webContainer
 * ids. It throws if either view is missing or has another type. unbind nulls both fields and
 * throws if it is called a second time.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;

public class EnergyWebActivity_ViewBinding implements Unbinder {
  private EnergyWebActivity target;

  /**
   * This constructor takes the window's decor view as the root, so the content view must already
   * be set.
   */
  public EnergyWebActivity_ViewBinding(EnergyWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnergyWebActivity_ViewBinding(EnergyWebActivity target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    EnergyWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
