/*
 * Binds VersionActivity's six view fields from a root view and clears them on unbind.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  public VersionActivity_ViewBinding(VersionActivity target) {
    // The one-argument constructor looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VersionActivity_ViewBinding(VersionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_version, "field 'topBar'", QMUITopBarLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'textView'", TextView.class);
    target.copyRight = Utils.findRequiredViewAsType(source, R.id.copyRight, "field 'copyRight'", TextView.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'groupListView'", QMUIGroupListView.class);
    target.linkSpan = Utils.findRequiredViewAsType(source, R.id.linkSpan, "field 'linkSpan'", TextView.class);
    target.linkSpan2 = Utils.findRequiredViewAsType(source, R.id.linkSpan2, "field 'linkSpan2'", TextView.class);
  }

  @Override
  public void unbind() {
    VersionActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.textView = null;
    target.copyRight = null;
    target.groupListView = null;
    target.linkSpan = null;
    target.linkSpan2 = null;
  }
}
