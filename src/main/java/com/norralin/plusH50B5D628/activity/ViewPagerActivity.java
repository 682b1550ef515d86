/*
 * Shows a set of menu entries as tabs above a pager, with one AlarmFragment page per entry.
 * onCreate reads three extras from the launching Intent: the selected entry, the full entry list
 * and an optional title. It then sets up the top bar and builds the pages. Tabs and pages are
 * added in the same loop, so tab i always belongs to page i.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.NoScrollViewPager;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.fragment.AlarmFragment;
import com.norralin.plusH50B5D628.util.MyPagerAdpter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseActivity {

    @BindView(R.id.topbar_menu)
    QMUITopBarLayout topBar;

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;

    @BindView(R.id.contentViewPager)
    NoScrollViewPager pager;

    private List<Fragment> fragments;
    private MenuItem baseMenu;
    /**
     * Both come from Intent extras and may be null; when baseMenus is null, the pager gets an
     * empty page list.
     */
    private List<MenuItem> baseMenus;
    private String topbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitviewpager_layout);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);

        Intent intent = getIntent();
        baseMenu = (MenuItem) intent.getSerializableExtra("baseMenu");
        baseMenus = (List<MenuItem>) intent.getSerializableExtra("baseMenus");
        topbarTitle = intent.getStringExtra("topbarGet");

        initTopbar();
        initPages();

    }

    private void initTopbar() {
        // Consts.fSubname is the fallback title, and a non-empty topbarGet extra replaces it.
        topBar.setTitle(Consts.fSubname);
        if (!TextUtils.isEmpty(topbarTitle)) {
            topBar.setTitle(topbarTitle);
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPages() {
        // Every time the pages are built, the shared static Consts.isDebug is set to 0.
        Consts.isDebug = 0;
        fragments = new ArrayList<>();
        int current = 0;
        if (baseMenus != null) {
            for (MenuItem item : baseMenus) {
                // current takes the index the matching entry is about to get. For example, with
                // three entries and a match on the second, fragments.size() is 1 at that point, so
                // page 1 opens. If nothing matches it stays 0, and if several match the last one
                // wins.
                if (baseMenu != null && item.getfMenuid() == baseMenu.getfMenuid()) {
                    current = fragments.size();
                }
                mTabSegment.addTab(new QMUITabSegment.Tab(null, null, item.getfMenuname(), false));
                fragments.add(AlarmFragment.newInstance(item.getfMenuid(), item.getfMenuname(), item.getfActionurl()));
            }
        }
        pager.setAdapter(new MyPagerAdpter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));
        // Passing false switches to the chosen page without a scroll animation.
        pager.setCurrentItem(current, false);
        mTabSegment.notifyDataChanged();
        // Links tab taps to page changes. The false argument keeps the titles added in the loop
        // instead of taking them from the adapter.
        mTabSegment.setupWithViewPager(pager, false);
    }


}
