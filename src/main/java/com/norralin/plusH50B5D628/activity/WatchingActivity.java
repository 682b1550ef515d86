/*
 * Shows one station: its title, its address, a three-column grid of SubInfo items and a vertical
 * list of RootMenu entries, all loaded by one GET request. The station id comes from Consts.fSubid
 * or, when that is empty, from SearchActivity through onActivityResult. A pull on the refresh
 * layout reloads the same id. initData sends the request, onResponse fills baseInfo and the two
 * shared lists, and runnableUI pushes them into the views. The notPullRefresh flag tells these
 * steps whether a pull refresh is running and so has to be ended.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.adapter.GridRecAdapter;
import com.norralin.plusH50B5D628.adapter.MyRecyclerViewAdapter;
import com.norralin.plusH50B5D628.entity.BaseInfo;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.GridSpacingItemDecoration;
import com.norralin.plusH50B5D628.entity.RootMenu;
import com.norralin.plusH50B5D628.entity.SubInfo;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.norralin.plusH50B5D628.util.GoMapUtil;
import com.norralin.plusH50B5D628.util.MultiLanguageUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WatchingActivity extends BaseActivity implements QMUIPullRefreshLayout.OnPullListener {

    @BindView(R.id.topbar_home)
    QMUITopBarLayout topBar;

    @BindView(R.id.refreshLayout)
    QMUIPullRefreshLayout refreshLayout;

    @BindView(R.id.scroller)
    NestedScrollView scrollView;

    @BindView(R.id.grid)
    RecyclerView gridRec;

    @BindView(R.id.rec)
    RecyclerView recyclerView;

    @BindView(R.id.addr)
    TextView addr;

    private GridRecAdapter gridAdapter;
    private MyRecyclerViewAdapter recAdapter;
    /**
     * The adapters are built on these two list objects, so the code clears and refills them rather
     * than assigning new lists.
     */
    private List<SubInfo> gridItems = new ArrayList<>();
    private List<RootMenu> listItems = new ArrayList<>();
    private String fSubid;
    private Handler handler;
    /**
     * Null until the first reply with code 200; the title, address and map button all depend on
     * it.
     */
    private BaseInfo baseInfo;
    /**
     * True for loads from onCreate or from a search result, and false only after onRefresh; it
     * decides whether finishRefresh is called.
     */
    private Boolean notPullRefresh;
    /**
     * Read from the clickId extra, defaulting to 0, and sent as the pid request parameter; for
     * example, an extra of 7 sends pid=7.
     */
    private int clickId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watching);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);

        clickId = getIntent().getIntExtra("clickId", 0);

        topBar.setTitle("").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens SearchActivity with request code 1, the code onActivityResult checks. Taps that
        // FastClickUtil reports within its 500 ms window are dropped.
        topBar.addRightImageButton(R.mipmap.select, R.id.topbar_right_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtil.isFastClick(view, 500L)) {
                            return;
                        }
                        Intent intent = new Intent(WatchingActivity.this, SearchActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });

        GridLayoutManager gridManager = new GridLayoutManager(this, 3);
        gridRec.setLayoutManager(gridManager);
        // Puts a spacing of 15 between the three columns set by the grid manager.
        gridRec.addItemDecoration(new GridSpacingItemDecoration(3, 15, false));
        // Nested scrolling is off on both lists, so the outer NestedScrollView does the scrolling.
        gridRec.setNestedScrollingEnabled(false);
        gridAdapter = new GridRecAdapter(this, gridItems);
        gridRec.setAdapter(gridAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        recAdapter = new MyRecyclerViewAdapter(this, listItems);

        recyclerView.setAdapter(recAdapter);
        notPullRefresh = true;
        fSubid = Consts.fSubid;
        // With no station chosen yet, the page asks for one first and loads nothing until a result
        // arrives.
        if (TextUtils.isEmpty(fSubid)) {
            Intent getSearch = new Intent(WatchingActivity.this, SearchActivity.class);
            startActivityForResult(getSearch, 1);
        } else {
            initData();
        }
        refreshLayout.setOnPullListener(this);


    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);
        // Only result code 2 for request 1 carries a new fSubid; the page scrolls to the top and
        // reloads as a non-pull load. Any other result while Consts.fSubid is still empty closes
        // the page, as there is no station to show.
        if (result == 2) {
            if (request == 1) {
                fSubid = intent.getStringExtra("fSubid");
                notPullRefresh = true;
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                initData();
            }
        } else if (TextUtils.isEmpty(Consts.fSubid)) {
            finish();
        }
    }

    private void initData() {
        if (notPullRefresh) {

        }
        // A new Handler is made on every call, tied to the calling thread's looper; onResponse
        // posts runnableUI to it.
        handler = new Handler();

        // baseUrl and accessToken come from shared preferences with empty defaults, and the token
        // is sent as the Authorization header as it is stored.
        final String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        final String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");

        String english = "0";
        // english is "1" when the app language is LANGUAGE_EN and "0" for any other language.
        if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
            english = "1";
        } else {
            english = "0";
        }

        OkHttpUtils.get()
                .url(baseUrl + "/getSubinfoVoNew")
                .addHeader("Authorization", accessToken)
                .addParams("fSubid", fSubid)
                .addParams("pid", String.valueOf(clickId))
                .addParams("english", english)
                .build().execute(new DialogStringCallback(this) {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(WatchingActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
            }

            // After any reply or failure, a pull refresh ends here as well as in runnableUI.
            @Override
            public void onAfter(int i) {
                super.onAfter(i);
                if (!notPullRefresh) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    String code = jsonObject.getString("code");
                    // Only code 200 changes the page. versionURL is saved to preferences, baseInfo
                    // and both lists are parsed from their fields in data, and runnableUI then
                    // updates the views.
                    if (code.equals("200")) {

                        JSONObject datas = jsonObject.getJSONObject("data");

                        String versionURL = datas.getString("versionURL");
                        SharedPreferencesUtils.setParam(WatchingActivity.this,"versionURL",versionURL);

                        String baseInfoStr = datas.getString("baseInfo");
                        String arrayStr = datas.getString("arrayMap");
                        String functionsStr = datas.getString("functions");

                        baseInfo = JSON.parseObject(baseInfoStr, BaseInfo.class);

                        // Each list is cleared before the parsed items are added, so a reload
                        // replaces the old items instead of appending to them.
                        gridItems.clear();
                        gridItems.addAll(JSON.parseArray(arrayStr, SubInfo.class));

                        listItems.clear();
                        listItems.addAll(JSON.parseArray(functionsStr, RootMenu.class));

                        // View changes and adapter notifications happen in runnableUI through the
                        // handler, not in this callback.
                        handler.post(runnableUI);

                    } else if (code.equals("5000")) {

                        // For code 5000, the stackTrace field inside data is passed to the tip.
                        JSONObject datas = jsonObject.getJSONObject("data");
                        String stackTrace = datas.getString("stackTrace");

                        CodeUtil.showCodeTip(WatchingActivity.this, code, stackTrace);

                        return;

                    } else {
                        // Any other code is shown with an empty detail text.
                        CodeUtil.showCodeTip(WatchingActivity.this, code, "");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON shows a tip labelled JSONException.
                    CodeUtil.showCodeTip(WatchingActivity.this, "JSONException", "");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // A reply without code or data leaves a null that throws here. It is only
                    // logged, and the page keeps its earlier content.
                    e.printStackTrace();
                }
            }
        });

    }

    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // The title and address change only when baseInfo was parsed; both adapters are
            // notified either way.
            if (baseInfo != null) {
                topBar.setTitle(baseInfo.getfSubname());
                addr.setText(baseInfo.getfAddress());

            }
            gridAdapter.notifyDataSetChanged();
            recAdapter.notifyDataSetChanged();

            if (!notPullRefresh) {
                refreshLayout.finishRefresh();
            }
        }
    };

    @OnClick(R.id.addrLL)
    public void onAddressClick(View view) {
        // Taps inside FastClickUtil's 500 ms window are ignored.
        if (FastClickUtil.isFastClick(view, 500L)) {
            return;
        }
        // Station info not loaded yet
        if (baseInfo == null) {
            return;
        }

        // Hands the station's latitude, longitude and address to GoMapUtil.showMapGoOption.
        GoMapUtil.showMapGoOption(WatchingActivity.this, baseInfo.getfLatitude(),
                baseInfo.getfLongitude(), baseInfo.getfAddress());

    }

    /**
     * The pull-progress callbacks of OnPullListener are left empty; only onRefresh does any work.
     */
    @Override
    public void onMoveTarget(int offset) {

    }

    @Override
    public void onMoveRefreshView(int offset) {

    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes onAfter and runnableUI call finishRefresh when this load ends,
        // whether it succeeds or fails.
        notPullRefresh = false;
        initData();
    }
}
