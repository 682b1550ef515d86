/*
 * Wires a LoginNewActivity's view fields and two click handlers to views found in a layout tree,
 * and undoes that wiring in unbind. The constructor looks up seven typed views and two clickable
 * views by resource id. It keeps the clickable views in its own fields so unbind can detach their
 * listeners later. Unbind may run only once per binding.
 */
package com.norralin.plusH50B5D628;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.plusH50B5D628.view.ClearEditText;

public class LoginNewActivity_ViewBinding implements Unbinder {
    private LoginNewActivity target;

    private View viewIpChange;
    private View viewLoginBtn;

    public LoginNewActivity_ViewBinding(LoginNewActivity target) {
        // Searches the activity's whole window decor view, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public LoginNewActivity_ViewBinding(final LoginNewActivity target, View source) {
        this.target = target;

        // The lookup fails if the id is absent or the view is not of the given class; the string
        // names the field in that error.
        target.user_edit = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_edit'", ClearEditText.class);
        target.pass_edit = Utils.findRequiredViewAsType(source, R.id.user_pass, "field 'pass_edit'", ClearEditText.class);
        target.rememberPass = Utils.findRequiredViewAsType(source, R.id.remember_pwd, "field 'rememberPass'", CheckBox.class);
        target.backimg = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backimg'", ImageView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.login_info, "field 'cardView'", CardView.class);
        target.loginImg = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'loginImg'", ImageView.class);
        target.loginName = Utils.findRequiredViewAsType(source, R.id.login_appname, "field 'loginName'", TextView.class);
        viewIpChange = Utils.findRequiredView(source, R.id.ip_change, "method 'change'");
        // ButterKnife's debouncing listener filters out rapid repeated taps before calling change.
        viewIpChange.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.change(v);
            }
        });
        viewLoginBtn = Utils.findRequiredView(source, R.id.login_btn, "method 'login'");
        viewLoginBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginNewActivity target = this.target;
        if (target == null) {
            // Target is cleared below, so a second unbind call lands here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.user_edit = null;
        target.pass_edit = null;
        target.rememberPass = null;
        target.backimg = null;
        target.cardView = null;
        target.loginImg = null;
        target.loginName = null;

        // Each anonymous listener captures target, so removing them releases the activity from
        // these views.
        viewIpChange.setOnClickListener(null);
        viewIpChange = null;
        viewLoginBtn.setOnClickListener(null);
        viewLoginBtn = null;
    }
}
