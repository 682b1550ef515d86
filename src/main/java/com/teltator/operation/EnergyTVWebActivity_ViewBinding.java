package com.teltator.operation;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.R;

public class EnergyTVWebActivity_ViewBinding implements Unbinder {
  private EnergyTVWebActivity target;

  public EnergyTVWebActivity_ViewBinding(EnergyTVWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnergyTVWebActivity_ViewBinding(EnergyTVWebActivity target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, io.dcloud.H565A60FD.R.id.webContainer, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    EnergyTVWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
