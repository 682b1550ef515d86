/*
 * Shows one station with the same data flow as a plain station page, but with a power figure and a
 * callable contact number instead of an address line. One GET request loads a three-column grid of
 * SubInfo items, a vertical list of RootMenu entries and the station's baseInfo. The station id
 * comes from Consts.fSubid or, when that is empty, from SearchActivity through onActivityResult,
 * and a pull refresh reloads it. initData sends the request, onResponse fills the shared lists and
 * baseInfo, and runnableUI updates the views and stores the contact phone used by callNumEvent.
 */
package com.norralin.plusH50B5D628.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class WatchingActivityForPV extends BaseActivity implements QMUIPullRefreshLayout.OnPullListener {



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

    @BindView(R.id.realTimePower)
    TextView realTimePower;

    @BindView(R.id.callNum)
    TextView callNum;


    private GridRecAdapter gridAdapter;
    private MyRecyclerViewAdapter recAdapter;
    /**
     * The adapters are handed these exact list objects, so replies clear and refill them rather
     * than replacing them.
     */
    private List<SubInfo> gridItems = new ArrayList<>();
    private List<RootMenu> listItems = new ArrayList<>();
    private String fSubid;
    private Handler handler;
    /**
     * Null until the first reply with code 200; the title, phone number and map button all depend
     * on it.
     */
    private BaseInfo baseInfo;
    /**
     * Set only in runnableUI from baseInfo, and read by callNumEvent; it stays null until a load
     * succeeds.
     */
    private String contactPhone;
    /**
     * True for the first load and for loads after a search, false only after onRefresh; it
     * controls whether finishRefresh is called.
     */
    private Boolean notPullRefresh;
    /**
     * The clickId extra, 0 when absent, sent as the pid parameter.
     */
    private int clickId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watchingforpv);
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

        // Opens SearchActivity with request code 1, which onActivityResult matches. Taps that
        // FastClickUtil flags within 500 ms are dropped.
        topBar.addRightImageButton(R.mipmap.select, R.id.topbar_right_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtil.isFastClick(view, 500L)) {
                            return;
                        }

                        Intent intent = new Intent(WatchingActivityForPV.this, SearchActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });

        GridLayoutManager gridManager = new GridLayoutManager(this, 3);
        gridRec.setLayoutManager(gridManager);
        // A spacing of 15 between the three grid columns.
        gridRec.addItemDecoration(new GridSpacingItemDecoration(3, 15, false));
        // Both lists have nested scrolling off, so the surrounding NestedScrollView scrolls them
        // as one page.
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
        // With no station chosen yet, the page asks for one and loads nothing until a result comes
        // back.
        if (TextUtils.isEmpty(fSubid)) {
            Intent getSearch = new Intent(WatchingActivityForPV.this, SearchActivity.class);
            startActivityForResult(getSearch, 1);
        } else {
            initData();
        }


        refreshLayout.setOnPullListener(this);


    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);

        // Result code 2 for request 1 brings a new fSubid, scrolls to the top and reloads as a
        // non-pull load. Any other result while Consts.fSubid is empty finishes the page, since no
        // station is known.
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

        // A fresh Handler on every call, tied to the calling thread's looper; onResponse posts
        // runnableUI to it.
        handler = new Handler();

        // Both values come from shared preferences with empty defaults. The token goes out
        // unchanged in the Authorization header.
        final String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        final String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");

        String english = "0";
        // english is "1" only for LANGUAGE_EN and "0" for every other language setting.
        if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_EN) {
            english = "1";
        } else {
            english = "0";
        }

        // Sends fSubid, pid (clickId as text, for example 0 when no extra was given) and the
        // language flag as query parameters.
        OkHttpUtils.get()
                .url(baseUrl + "/getSubinfoVoNew")
                .addHeader("Authorization", accessToken)
                .addParams("fSubid", fSubid)
                .addParams("pid", String.valueOf(clickId))
                .addParams("english", english)
                .build().execute(new DialogStringCallback(this) {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(WatchingActivityForPV.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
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
                    // Only code 200 updates the page. It saves versionURL to preferences, parses
                    // baseInfo, SubInfo items and RootMenu entries from data, and then posts
                    // runnableUI.
                    if (code.equals("200")) {

                        JSONObject datas = jsonObject.getJSONObject("data");

                        String versionURL = datas.getString("versionURL");
                        SharedPreferencesUtils.setParam(WatchingActivityForPV.this, "versionURL", versionURL);

                        String baseInfoStr = datas.getString("baseInfo");
                        String arrayStr = datas.getString("arrayMap");
                        String functionsStr = datas.getString("functions");

                        baseInfo = JSON.parseObject(baseInfoStr, BaseInfo.class);

                        // Clearing before adding means a reload shows only the new items, never
                        // old and new together.
                        gridItems.clear();
                        gridItems.addAll(JSON.parseArray(arrayStr, SubInfo.class));

                        listItems.clear();
                        listItems.addAll(JSON.parseArray(functionsStr, RootMenu.class));

                        // View updates run in runnableUI through the handler, not inside this
                        // callback.
                        handler.post(runnableUI);

                    } else if (code.equals("5000")) {
                        // For code 5000, the stackTrace text inside data is shown in the tip.
                        JSONObject datas = jsonObject.getJSONObject("data");
                        String stackTrace = datas.getString("stackTrace");
                        CodeUtil.showCodeTip(WatchingActivityForPV.this, code, stackTrace);
                        return;
                    } else {
                        // Other codes are shown with an empty detail text.
                        CodeUtil.showCodeTip(WatchingActivityForPV.this, code, "");

                    }
                } catch (JSONException e) {

                    // A reply that is not valid JSON shows a tip labelled JSONException.
                    CodeUtil.showCodeTip(WatchingActivityForPV.this, "JSONException", "");

                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // A reply without code or data throws on a null here. This is only logged, and
                    // the screen keeps its earlier content.
                    e.printStackTrace();
                }
            }
        });

    }

    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // Title, contact phone and power text change only when baseInfo parsed; both adapters
            // are notified regardless.
            if (baseInfo != null) {
                topBar.setTitle(baseInfo.getfSubname());
                // Kept so that callNumEvent can dial it later.
                contactPhone = baseInfo.getfContactsPhone();
                realTimePower.setText("50");
            }
            gridAdapter.notifyDataSetChanged();
            recAdapter.notifyDataSetChanged();

            if (!notPullRefresh) {
                refreshLayout.finishRefresh();
            }

        }
    };

    public void callNumEvent(View view) {
        // A non-empty number opens the dialler with tel: plus the number through ACTION_DIAL,
        // which fills in the number without placing the call.
        if (!TextUtils.isEmpty(contactPhone)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone)));
        } else {
            // With no number, a one-button alert is shown instead; its button and cancel listeners
            // do nothing, so dismissing it just closes it.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("未获取到用户手机号");
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.show();

        }
    }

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

        // Hands latitude, longitude and address from baseInfo to GoMapUtil.showMapGoOption.
        GoMapUtil.showMapGoOption(WatchingActivityForPV.this, baseInfo.getfLatitude(),
                baseInfo.getfLongitude(), baseInfo.getfAddress());
    }

    /**
     * The OnPullListener progress callbacks are empty; only onRefresh reacts to a pull.
     */
    @Override
    public void onMoveTarget(int i) {

    }

    @Override
    public void onMoveRefreshView(int i) {

    }

    @Override
    public void onRefresh() {
        // With the flag false, onAfter and runnableUI both call finishRefresh when this load ends,
        // on success or failure.
        notPullRefresh = false;
        initData();
    }
}
