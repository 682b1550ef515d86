/*
 * Builds the home screen: a four-column grid of menu tiles with a header image above it, both
 * taken from the fragment arguments, and opens a different screen for each tile's code when it is
 * tapped. initView turns the serialized menu list under "homeMenus" into HomeItem tiles, each with
 * its own drawable, and wires a click listener that branches on the same codes. updateRootMenu
 * fetches the root menu from the server, stores it, replaces the arguments with the homePage entry
 * and calls initView again, so the grid can be rebuilt after creation. An EventBus subscription
 * that lives from onCreateView to onDestroyView refreshes every tile when count events arrive. The
 * nested WebAppInterface class hands stored connection and user values to JavaScript.
 */
package com.norralin.plusH50B5D628.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.plusH50B5D628.MyApplication;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.activity.AlarmCleanRecordActivity;
import com.norralin.plusH50B5D628.activity.DefectManagementActivity;
import com.norralin.plusH50B5D628.activity.EnergySystemActivity;
import com.norralin.plusH50B5D628.activity.FileManageActivity;
import com.norralin.plusH50B5D628.activity.H5Activity;
import com.norralin.plusH50B5D628.activity.MeterManageActivity;
import com.norralin.plusH50B5D628.activity.PVStationActivity;
import com.norralin.plusH50B5D628.activity.PatrolRecordActivity;
import com.norralin.plusH50B5D628.activity.UserReportActivity;
import com.norralin.plusH50B5D628.activity.ViewPagerActivity;
import com.norralin.plusH50B5D628.activity.WatchingActivity;
import com.norralin.plusH50B5D628.adapter.HomeGridAdapter;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.EventBusCarrier;
import com.norralin.plusH50B5D628.entity.HomeItem;
import com.norralin.plusH50B5D628.entity.MenuItem;
import com.norralin.plusH50B5D628.entity.RootMenu;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
*首页
* */
public class NewHomeFragment extends Fragment {
    /**
     * Bound by ButterKnife in onCreateView, so it is null before that call and unusable after
     * unbind in onDestroyView.
     */
    @BindView(R.id.newHome_rec)
    RecyclerView newHome_rec;
    @BindView(R.id.top_image)
    ImageView topImage;

    /**
     * Tiles in the order the menu list supplied them; initView replaces this list on every call,
     * and handleEvent uses its size for the refresh range.
     */
    private List<HomeItem> homeItems;
    private Unbinder unbinder;
    /**
     * Filled by updateRootMenu with one fragment per "alarmPage" or "userPage" root entry, in
     * response order; it is recreated empty on each successful response.
     */
    private List<Fragment> mList;
    private HomeGridAdapter adapter;
    /**
     * Root menus parsed from the last getRootMenu response; null until updateRootMenu succeeds, or
     * when the response's rootMenu is not a JSON array.
     */
    private List<RootMenu> tabItems;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Project type 1 uses the second layout; every other value falls back to the default one.
        // Both layouts must define newHome_rec and top_image, or ButterKnife binding fails.
        if (Consts.projectType == 1) {
            view = inflater.inflate(R.layout.fragment_newhome2, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_newhome, container, false);
        }
        // Views must be bound before initView runs, because initView writes to topImage and
        // newHome_rec straight away.
        unbinder = ButterKnife.bind(this, view);

        // Registration is undone in onDestroyView, so events reach this fragment only while its
        // views exist.
        EventBus.getDefault().register(this); // 注册 EventBus
        // Four columns, so for example ten tiles lay out as rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyApplication.getMyApplication(), 4);
        newHome_rec.setLayoutManager(gridLayoutManager);
        // Nested scrolling is turned off so the grid scrolls together with its parent instead of
        // handling the gesture itself.
        newHome_rec.setNestedScrollingEnabled(false);
        initView();
        return view;
    }

    /*
     *通过 EventBus 传递 activity 数据到 fragment
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        // Only the two count events matter here; a change to either one redraws every tile from 0
        // to homeItems.size() - 1, so the adapter rebinds them all rather than one tile.
        if (eventBusCarrier.getEventType().equals("homeNum") || eventBusCarrier.getEventType().equals("orderNum")) {
            adapter.notifyItemRangeChanged(0, homeItems.size());
        }
    }

    /**
     * Rebuilds the tiles and the adapter from getArguments(). It runs once from onCreateView and
     * again after updateRootMenu changes the arguments. Each run installs a new adapter, so the
     * previous one is dropped.
     */
    public void initView() {
        homeItems = new ArrayList<>();
        // Without arguments the header image is not loaded and the grid gets an empty adapter.
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            // The value is cast without a check, so any non-list value stored under this key
            // throws ClassCastException.
            List<MenuItem> list = (List<MenuItem>) bundle.getSerializable("homeMenus");
            String ipAddress = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");
            String iconUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "iconUrl", "");
            String homeIcon = bundle.getString("homeIcon", "");

            // Caps the header at half the screen height; for example, a 2340 px tall screen gives
            // a 1170 px limit.
            topImage.setMaxHeight(QMUIDisplayHelper.getScreenHeight(MyApplication.getMyApplication()) / 2);
            // The URL joins three parts with slashes: ipAddress A, iconUrl B and homeIcon C load
            // "A/B/C". An empty homeIcon skips loading, and the image keeps what the layout set.
            if (!TextUtils.isEmpty(homeIcon)) {
                if (Consts.projectType == 1) {
                    // Glide shows the white placeholder while loading. If the load fails it shows
                    // a fallback header picked by project type, matching the layout chosen in
                    // onCreateView.
                    Glide.with(this).load(ipAddress + "/" + iconUrl + "/" + homeIcon).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.white_placeholder).error(R.drawable.home_top2).into(topImage);
                } else {
                    Glide.with(this).load(ipAddress + "/" + iconUrl + "/" + homeIcon).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.white_placeholder).error(R.drawable.home_top).into(topImage);
                }
            }

            // A null or empty list leaves homeItems empty, and the grid still gets an adapter with
            // no tiles.
            if (list != null) {
                if (list.size() > 0) {
                    for (MenuItem item : list) {
                        // Only the twenty codes from "345" to "364" produce a tile, each with its
                        // own drawable; any other code is skipped. A duplicate code yields a
                        // duplicate tile. A null code throws NullPointerException, because a
                        // switch on a null String does.
                        switch (item.getfCode()) {
                            case "345":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.watching));
                                break;
                            case "346":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.meter_manage));
                                break;
                            case "347":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.todolist));
                                break;
                            case "348":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.patrolrecord));
                                break;
                            case "349":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.defectrecord));
                                break;
                            case "350":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.filemanage));
                                break;
                            case "351":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.user_report));
                                break;
                            case "352":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.device_control));
                                break;
                            case "353":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.alarm_clean_record));
                                break;
                            case "354":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.task_post));
                                break;
                            case "355":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.repairrecord));
                                break;
                            case "356":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.energy_system));
                                break;
                            case "357":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.rush_bill));
                                break;
                            case "358":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.user_location));
                                break;
                            case "359":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.platformreport));
                                break;
                            case "360":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.workorder));
                                break;
                            case "361":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.graph));
                                break;
                            case "362":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.user_transformer));
                                break;
                            case "363":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.pvoverview));
                                break;
                            case "364":
                                homeItems.add(new HomeItem(item.getfMenuid(), item.getfCode(), item.getfMenuname(), item.getfActionurl(), item.getfFunctionfield(), item.getfIconurl(), R.mipmap.pvstation));
                                break;
                        }
                    }
                }
            }
        }


        // A new adapter wraps the freshly built list, so earlier references to the old adapter or
        // list no longer drive the screen.
        adapter = new HomeGridAdapter(MyApplication.getMyApplication(), homeItems);
        adapter.setOnItemClickListener(new HomeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeItem item) {
                // Each code opens its own target screen. Codes "347", "355", "357", "358" and
                // "360" have a tile but do nothing when tapped.
                switch (item.getfCode()) {
                    case "345":
                        // This code alone passes the menu id under "clickId" and as its raw type.
                        // The other launches pass it under "menuId" as a String, or not at all.
                        Intent intent = new Intent(getActivity(), WatchingActivity.class);
                        intent.putExtra("clickId", item.getMenuId());
                        startActivity(intent);
                        break;
                    case "346":
                        // Codes "346", "348" and "349" pass only the action URL and no menu id.
                        Intent intent2 = new Intent(getActivity(), MeterManageActivity.class);
                        intent2.putExtra("actionUrl", item.getUrl());
                        startActivity(intent2);
                        break;
                    case "347":

                        break;
                    case "348":
                        Intent intent3 = new Intent(getActivity(), PatrolRecordActivity.class);
                        intent3.putExtra("actionUrl", item.getUrl());
                        startActivity(intent3);
                        break;
                    case "349":
                        Intent intent4 = new Intent(getActivity(), DefectManagementActivity.class);
                        intent4.putExtra("actionUrl", item.getUrl());

                        startActivity(intent4);
                        break;
                    case "350":
                        Intent intent5 = new Intent(getActivity(), FileManageActivity.class);
                        intent5.putExtra("actionUrl", item.getUrl());
                        // The menu id is converted with String.valueOf, so the target reads it as
                        // a String extra and not as a number.
                        intent5.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent5);
                        break;
                    case "351":
                        Intent intent6 = new Intent(getActivity(), UserReportActivity.class);
                        intent6.putExtra("actionUrl", item.getUrl());
                        intent6.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent6);
                        break;
                    case "352":
                        // Codes "351", "352" and "354" all open the same report screen; only the
                        // actionUrl and menuId they carry differ.
                        Intent intent7 = new Intent(getActivity(), UserReportActivity.class);
                        intent7.putExtra("actionUrl", item.getUrl());
                        intent7.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent7);
                        break;
                    case "353":
                        Intent intent8 = new Intent(getActivity(), AlarmCleanRecordActivity.class);
                        intent8.putExtra("actionUrl", item.getUrl());
                        intent8.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent8);
                        break;
                    case "354":
                        Intent intent9 = new Intent(getActivity(), UserReportActivity.class);
                        intent9.putExtra("actionUrl", item.getUrl());
                        intent9.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent9);
                        break;
                    case "355":
                        break;
                    case "356":
                        // The energy screen opens only when a non-empty "energyLogin" value is
                        // stored; an absent value defaults to "", which blocks it.
                        String energyLogin = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "energyLogin", "");
                        if (!TextUtils.isEmpty(energyLogin)) {
                            Intent intent10 = new Intent(getActivity(), EnergySystemActivity.class);
                            intent10.putExtra("actionUrl", item.getUrl());
                            intent10.putExtra("menuId", String.valueOf(item.getMenuId()));
                            startActivity(intent10);
                        } else {
                            // Without that login value the tap only shows a short toast and opens
                            // no screen.
                            Toast.makeText(MyApplication.getMyApplication(), "无法访问，未配置该功能的用户登录信息", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "357":
                        break;
                    case "358":

                        break;
                    case "359":
                        // Instead of opening a screen directly, this code first asks the server
                        // for the tile's child menus and opens the paged screen only on a
                        // successful reply.
                        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
                        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
                        // GET to baseUrl + "/getSelectMenuChildren" with the stored token as the
                        // Authorization header and the tile's menu id as "fMenuid". Both values
                        // default to "" when nothing is stored.
                        OkHttpUtils
                                .get()
                                .url(baseUrl + "/getSelectMenuChildren")
                                .addHeader("Authorization", token)
                                .addParams("fMenuid", String.valueOf(item.getMenuId()))
                                .build()
                                .execute(new DialogStringCallback(getActivity()) {
                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        try {
                                            // Any JSON parse error, or a missing "code", "data" or
                                            // "menus" that leads to a null dereference, is caught
                                            // below and only printed; nothing opens.
                                            JSONObject jsonObject = JSON.parseObject(s);

                                            // "200" opens the child menu screen, and "5000" shows
                                            // the server's stack trace through CodeUtil. Every
                                            // other code is ignored without feedback.
                                            if (jsonObject.getString("code").equals("200")) {
                                                JSONObject data = jsonObject.getJSONObject("data");

                                                Intent intent = new Intent(MyApplication.getMyApplication(), ViewPagerActivity.class);
                                                intent.putExtra("topbarGet", item.getName());
                                                // The whole child list goes out as "baseMenus". For
                                                // example, three children send the first as
                                                // "baseMenu" and all three as the list.
                                                List<MenuItem> separateMenuList = JSON.parseArray(data.getString("menus"), MenuItem.class);
                                                MenuItem menuItem = new MenuItem();
                                                // With no children, an empty MenuItem stands in as
                                                // "baseMenu", so the receiving screen always gets a
                                                // non-null extra from this branch.
                                                intent.putExtra("baseMenu", separateMenuList.size() > 0 ? separateMenuList.get(0) : menuItem);
                                                intent.putExtra("baseMenus", (Serializable) separateMenuList);
                                                // A screen left before the reply has no activity to start from.
                                                if (isAdded()) {
                                                    startActivity(intent);
                                                }
                                            } else if (jsonObject.getString("code").equals("5000")) {
                                                // Throws NullPointerException, caught below, if the
                                                // 5000 reply has no "data" object.
                                                String stackTrace = jsonObject.getJSONObject("data").getString("stackTrace");
                                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), "5000", stackTrace);
                                            }

                                        } catch (JSONException e) {
                                            // Parse failures are only logged; the user sees no
                                            // message.
                                            e.printStackTrace();
                                        } catch (NullPointerException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                        break;
                    case "360":
                        break;
                    case "361":
                        Intent intent13 = new Intent(getActivity(), H5Activity.class);
                        intent13.putExtra("actionUrl", item.getUrl());
                        intent13.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent13);
                        break;
                    case "362":
                        Intent intent14 = new Intent(getActivity(), H5Activity.class);
                        intent14.putExtra("actionUrl", item.getUrl());
                        intent14.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent14);
                        break;
                    case "363":
                        Intent intent15 = new Intent(getActivity(), PVStationActivity.class);
                        intent15.putExtra("actionUrl", item.getUrl());
                        intent15.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent15);
                        break;
                    case "364":
                        Intent intent16 = new Intent(getActivity(), PVStationActivity.class);
                        intent16.putExtra("actionUrl", item.getUrl());
                        intent16.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(intent16);
                        break;
                    default:
                        // A tile whose code falls outside the listed cases throws from the click
                        // callback. Any code added to the switch in initView needs a case here
                        // too.
                        throw new IllegalStateException("Unexpected value: " + item.getfCode());
                }
            }
        });
        // Attaching the adapter last means the first layout pass already sees the full tile list
        // and the click listener.
        newHome_rec.setAdapter(adapter);

    }


    /**
     * Copies src to dst in 1024-byte chunks. Every exception is printed and swallowed, so the
     * caller gets no signal of failure, and dst may be left partly written.
     */
    public static void copy(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buff = new byte[1024];
            int len = 0;
            // read returns -1 at end of file, which ends the loop. For example, a 2500-byte file
            // is written as 1024, 1024 and 452 bytes.
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was opened, so a failure opening src leaves both
            // null and skips both closes.
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the root menu from the server and rebuilds this fragment from it. It calls
     * getActivity() immediately, so it must only be called while the fragment is attached, or it
     * throws NullPointerException.
     */
    public void updateRootMenu() {
        String accessToken = (String) SharedPreferencesUtils.getParam(getActivity().getApplicationContext(), "accessToken", "");
        String baseUrl = (String) SharedPreferencesUtils.getParam(getActivity().getApplicationContext(), "baseUrl", "");
        // The server gets "1" for English and "0" for every other language type.
        String en = "0";
        int language = MultiLanguageUtil.getInstance().getLanguageType();
        if (language == MultiLanguageUtil.LANGUAGE_EN) {
            en = "1";
        }
        // GET to baseUrl + "/getRootMenu" with the token as Authorization, plus the language flag
        // and the project type as a string. onError is empty, so a failed request changes nothing
        // here.
        OkHttpUtils
                .get()
                .url(baseUrl + "/getRootMenu")
                .addHeader("Authorization", accessToken)
                .addParams("english", en)
                .addParams("projectType", String.valueOf(Consts.projectType))
                .build()
                .execute(new DialogStringCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // Uses org.json here, unlike the fastjson parsing in the tile click
                            // handler; its parse errors are caught as org.json.JSONException.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                            // optJSONObject returns null when "data" is missing, so the chained
                            // call throws NullPointerException. That is caught below, and nothing
                            // is stored or rebuilt.
                            String rootMenu = jsonObject.optJSONObject("data").optString("rootMenu");
                            // The raw rootMenu string is saved before it is parsed, so a later
                            // parse failure still leaves the new value in preferences.
                            SharedPreferencesUtils.setParam(getActivity(), "rootMenu", rootMenu);
                            tabItems = JSON.parseArray(rootMenu, RootMenu.class);
                            mList = new ArrayList<>();
                            // An empty or unparsable menu leaves mList empty and the arguments
                            // unchanged, and initView then rebuilds the grid from the old
                            // arguments.
                            if ((tabItems != null) && tabItems.size() > 0) {
                                for (RootMenu menu : tabItems) {
                                    switch (menu.getfCode()) {
                                        // Puts the home entry's children and icon under the same
                                        // keys newInstance uses, so initView reads them the same
                                        // way.
                                        case "homePage": {
                                            Bundle bundle = new Bundle();//创建Bundle对象
                                            bundle.putSerializable("homeMenus", (Serializable) menu.getNodes());
                                            bundle.putString("homeIcon", menu.getfIconurl());
                                            // Replaces all of the fragment's arguments with the
                                            // new bundle rather than merging into the old one.
                                            setArguments(bundle);
                                            break;
                                        }
                                        // Root entries other than homePage, alarmPage and userPage
                                        // are ignored.
                                        case "alarmPage":
                                            mList.add(AlarmFragment.newInstance(menu.getfMenuid(), menu.getfMenuname(), menu.getfActionurl()));
                                            break;
                                        case "userPage":
                                            mList.add(MineFragment.newInstance(menu.getNodes(), menu.getfIconurl()));
                                            break;
                                    }
                                }
                            }
                            // initView reads getArguments(), so the grid is rebuilt from the
                            // homePage menus of the response, when it has them.
                            initView();

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the bound view fields must not
        // be touched after this.
        unbinder.unbind();

        // Unregisters here, to pair with the registration in onCreateView; otherwise EventBus
        // would keep delivering events to a fragment whose adapter belongs to destroyed views.
        EventBus.getDefault().unregister(this); // 取消 EventBus
    }

    /**
     * Stores the menu list and header icon under the keys initView reads. The list is cast to
     * Serializable, so a list type that does not implement it throws ClassCastException here.
     */
    public static NewHomeFragment newInstance(List<MenuItem> list, String homeIcon) {
        Bundle args = new Bundle();
        // A null list is stored as is, and initView then builds an empty grid.
        args.putSerializable("homeMenus", (Serializable) list);
        args.putString("homeIcon", homeIcon);
        NewHomeFragment fragment = new NewHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives JavaScript in a WebView read access to stored settings. Each getter reads from the
     * Context given to the constructor, and missing preferences come back as "".
     */
    public class WebAppInterface {
        private Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        /*
        注意：被调用的函数要添加注解@JavascriptInterface，否则在JS中是不可见的
         */
        @JavascriptInterface
        public String getBaseUrl() {
            // Returns the same "baseUrl" preference that the fragment's own requests use.
            String baseUrl = (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
            return baseUrl;
        }

        @JavascriptInterface
        public String getToken() {
            String accessToken = (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
            return accessToken;
        }

        @JavascriptInterface
        public String getAppId() {
            // Casts the application context to MyApplication, so this works only in an app whose
            // Application class is MyApplication.
            String appId = ((MyApplication) mContext.getApplicationContext()).appId;
            return appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            // The service id field is converted with String.valueOf, so JavaScript always receives
            // a string.
            String serviceId = String.valueOf(((MyApplication) mContext.getApplicationContext()).lbsServiceId);
            return serviceId;
        }

        @JavascriptInterface
        public String getIpAddress() {
            String ipAddress = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
            return ipAddress;
        }

        @JavascriptInterface
        public String getUserid() {
            String userid = (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
            return userid;
        }

        @JavascriptInterface
        public String postLanguage() {
            // Returns "en" for English and "zh" for every other language type, using the same test
            // as the "english" flag in updateRootMenu.
            int language = MultiLanguageUtil.getInstance().getLanguageType();
            String title = "zh";
            if (language == MultiLanguageUtil.LANGUAGE_EN) {
                title = "en";
            }
            return title;
        }
    }
}
