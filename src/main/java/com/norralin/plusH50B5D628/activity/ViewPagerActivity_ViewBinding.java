/*
 * Connects a ViewPagerActivity to its top bar, pager and tab segment. The constructor finds each
 * by id and writes it into the activity's field, and unbind() sets them back to null.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.NoScrollViewPager;
import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ViewPagerActivity_ViewBinding implements Unbinder {
  private ViewPagerActivity target;

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so a layout without
    // one of these views fails at binding time rather than at first use.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_menu, "field 'topBar'", QMUITopBarLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'pager'", NoScrollViewPager.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
  }

  @Override
  public void unbind() {
    ViewPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.pager = null;
    target.mTabSegment = null;
  }
}
