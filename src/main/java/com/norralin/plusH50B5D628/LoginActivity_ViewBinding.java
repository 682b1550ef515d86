/*
 * Binds LoginActivity's views. The constructor finds each view by id, writes it into the
 * activity's fields, and attaches debounced click handlers that call showPop and login. unbind
 * undoes all of this. Each required lookup throws when the id is missing or the view has another
 * type, and unbind may run only once per binding.
 */
package com.norralin.plusH50B5D628;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewShowPop;

  private View viewLoginButton;

  /**
   * This constructor uses the window's decor view as the search root, so setContentView must
   * already have run.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.ip_edit = Utils.findRequiredViewAsType(source, R.id.ip_edit, "field 'ip_edit'", EditText.class);
    target.user_edit = Utils.findRequiredViewAsType(source, R.id.user_edit, "field 'user_edit'", EditText.class);
    target.pass_edit = Utils.findRequiredViewAsType(source, R.id.pass_edit, "field 'pass_edit'", EditText.class);
    target.ip_clear = Utils.findRequiredViewAsType(source, R.id.ip_clear, "field 'ip_clear'", ImageView.class);
    target.user_clear = Utils.findRequiredViewAsType(source, R.id.user_clear, "field 'user_clear'", ImageView.class);
    target.pass_clear = Utils.findRequiredViewAsType(source, R.id.pass_clear, "field 'pass_clear'", ImageView.class);
    target.rememberPass = Utils.findRequiredViewAsType(source, R.id.remember_pwd, "field 'rememberPass'", CheckBox.class);
    // The showPop view is both the popImage field and a click source, so it is found once and then
    // cast to ImageView instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.showPop, "field 'popImage' and method 'showPop'");
    target.popImage = Utils.castView(view, R.id.showPop, "field 'popImage'", ImageView.class);
    // Both click views are kept in fields so unbind can remove their listeners without searching
    // the layout again.
    viewShowPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPop();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'login'");
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a second unbind reaches the null check and throws instead
    // of clearing the fields twice.
    this.target = null;

    target.ip_edit = null;
    target.user_edit = null;
    target.pass_edit = null;
    target.ip_clear = null;
    target.user_clear = null;
    target.pass_clear = null;
    target.rememberPass = null;
    target.popImage = null;

    viewShowPop.setOnClickListener(null);
    viewShowPop = null;
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
  }
}
