/*
 * Butter Knife binder that fills SelectTraceActivity's top bar and two buttons from the view tree
 * by id, and nulls them again on unbind.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SelectTraceActivity_ViewBinding implements Unbinder {
  private SelectTraceActivity target;

  public SelectTraceActivity_ViewBinding(SelectTraceActivity target) {
    // When only the activity is given, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public SelectTraceActivity_ViewBinding(SelectTraceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, so a layout change
    // fails here at bind time.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", Button.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", Button.class);
  }

  @Override
  public void unbind() {
    SelectTraceActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.startTime = null;
    target.endTime = null;
  }
}
