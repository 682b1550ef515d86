package com.norralin.plusH50B5D628.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

/**
 * Binds the views of WatchingActivityForPV's layout to its fields and wires the address row's
 * click to onAddressClick. The constructor looks up each view by id and assigns it straight into
 * the activity's fields, so those fields are only usable after construction. unbind reverses this
 * by nulling the fields and detaching the click listener, and can be called only once per
 * instance.
 */
public class WatchingActivityForPV_ViewBinding implements Unbinder {
  /**
   * Held until unbind so unbind can clear the same activity's fields; null afterwards marks the
   * binding as cleared.
   */
  private WatchingActivityForPV target;

  /**
   * Kept only so unbind can remove the click listener that captures the target.
   */
  private View viewAddrLL;

  public WatchingActivityForPV_ViewBinding(WatchingActivityForPV target) {
    // With no view given, the lookup searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WatchingActivityForPV_ViewBinding(final WatchingActivityForPV target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_home, "field 'topBar'", QMUITopBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", QMUIPullRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'scrollView'", NestedScrollView.class);
    target.gridRec = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridRec'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec, "field 'recyclerView'", RecyclerView.class);
    target.realTimePower = Utils.findRequiredViewAsType(source, R.id.realTimePower, "field 'realTimePower'", TextView.class);
    target.callNum = Utils.findRequiredViewAsType(source, R.id.callNum, "field 'callNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addrLL, "method 'onAddressClick'");
    viewAddrLL = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls onAddressClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WatchingActivityForPV target = this.target;
    // this.target is nulled before the fields are cleared, so a second unbind call fails here
    // instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.refreshLayout = null;
    target.scrollView = null;
    target.gridRec = null;
    target.recyclerView = null;
    target.realTimePower = null;
    target.callNum = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewAddrLL.setOnClickListener(null);
    viewAddrLL = null;
  }
}
