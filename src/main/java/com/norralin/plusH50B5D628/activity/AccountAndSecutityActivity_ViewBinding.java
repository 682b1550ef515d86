/*
 * Connects AccountAndSecutityActivity's list and top bar fields to views looked up by id under a
 * root view, and clears them on unbind. The one-argument constructor uses the window's decor view
 * as that root. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.norralin.plusH50B5D628.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class AccountAndSecutityActivity_ViewBinding implements Unbinder {
    private AccountAndSecutityActivity target;

    public AccountAndSecutityActivity_ViewBinding(AccountAndSecutityActivity target) {
        // The decor view holds the whole content layout, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AccountAndSecutityActivity_ViewBinding(AccountAndSecutityActivity target, View source) {
        this.target = target;

        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_settingWeb, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        AccountAndSecutityActivity target = this.target;
        // A second unbind throws because the target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGroupListView = null;
        target.topBar = null;
    }
}
