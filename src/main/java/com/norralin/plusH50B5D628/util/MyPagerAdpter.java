/*
 * Backs a FragmentPagerAdapter with a list: position n shows the nth fragment, and the page count
 * is the list size. The list is kept by reference, so later changes to it show through.
 */
package com.norralin.plusH50B5D628.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdpter extends FragmentPagerAdapter {
    private List<Fragment> mList;

    public MyPagerAdpter(@NonNull FragmentManager fm, int behavior, List<Fragment> list) {
        super(fm, behavior);
        this.mList = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
