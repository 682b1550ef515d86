/*
 * Butter Knife binder that assigns SetLanguageActivity's top bar and group list from the view tree
 * by id, and nulls them on unbind.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SetLanguageActivity_ViewBinding implements Unbinder {
  private SetLanguageActivity target;

  public SetLanguageActivity_ViewBinding(SetLanguageActivity target) {
    // When only the activity is given, its window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public SetLanguageActivity_ViewBinding(SetLanguageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, so a layout without
    // these views fails at bind time.
    target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar_setLanguage, "field 'topBarLayout'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.lanListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    SetLanguageActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarLayout = null;
    target.mGroupListView = null;
  }
}
