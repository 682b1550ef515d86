package com.norralin.plusH50B5D628.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Binds MineFragment's avatar, header image, name, phone and group list views, and wires clicks on
 * the avatar to chooseUserPic and on the logout view to loginOut. The avatar is both a bound field
 * and a click source, so its view is found once and then cast. unbind nulls the fields and removes
 * both listeners, and it may be called only once.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Kept so unbind can detach the avatar's click listener.
   */
  private View viewUserIcon;

  /**
   * Kept so unbind can detach the logout listener.
   */
  private View viewLoginout;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view's error mentions both
    // uses.
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'mImageView' and method 'chooseUserPic'");
    // castView throws if the view found above is not a QMUIRadiusImageView.
    target.mImageView = Utils.castView(view, R.id.user_icon, "field 'mImageView'", QMUIRadiusImageView.class);
    viewUserIcon = view;
    // Debounced, so a double tap opens the picture chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseUserPic(p0);
      }
    });
    target.topImage = Utils.findRequiredViewAsType(source, R.id.ima, "field 'topImage'", ImageView.class);
    target.userText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userText'", TextView.class);
    target.userTele = Utils.findRequiredViewAsType(source, R.id.user_tele, "field 'userTele'", TextView.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    view = Utils.findRequiredView(source, R.id.loginout, "method 'loginOut'");
    viewLoginout = view;
    // Debounced, so a rapid double tap calls loginOut once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOut(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // target is nulled before the fields are cleared, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.topImage = null;
    target.userText = null;
    target.userTele = null;
    target.mGroupListView = null;

    // Removing both listeners releases their references to the fragment.
    viewUserIcon.setOnClickListener(null);
    viewUserIcon = null;
    viewLoginout.setOnClickListener(null);
    viewLoginout = null;
  }
}
