/*
 * Binds IpAddressActivity's views by id and routes clicks on the two popup icons to showPop and
 * showPopTip through ButterKnife's debouncing listener. unbind reverses this by nulling the fields
 * and detaching the listeners, and may run only once.
 */
package com.norralin.plusH50B5D628;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.view.ClearEditText;

public class IpAddressActivity_ViewBinding implements Unbinder {
  private IpAddressActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View viewPopImage;

  private View viewPopTip;

  public IpAddressActivity_ViewBinding(IpAddressActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  public IpAddressActivity_ViewBinding(final IpAddressActivity target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.ipaddress_edit, "field 'editText'", ClearEditText.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'button'", Button.class);
    view = Utils.findRequiredView(source, R.id.showPop, "field 'popImage' and method 'showPop'");
    target.popImage = Utils.castView(view, R.id.showPop, "field 'popImage'", ImageView.class);
    viewPopImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPop();
      }
    });
    view = Utils.findRequiredView(source, R.id.showPopTip, "field 'popTip' and method 'showPopTip'");
    target.popTip = Utils.castView(view, R.id.showPopTip, "field 'popTip'", ImageView.class);
    viewPopTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPopTip();
      }
    });
  }

  @Override
  public void unbind() {
    IpAddressActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.button = null;
    target.popImage = null;
    target.popTip = null;

    viewPopImage.setOnClickListener(null);
    viewPopImage = null;
    viewPopTip.setOnClickListener(null);
    viewPopTip = null;
  }
}
