/*
 * Lists the user's substations so the user can pick one. initData fetches them with the stored
 * token and wraps each in a SortModel carrying the upper-case first pinyin letter of its name. The
 * list is sorted with PinyinComparator, and only the entries matching the filter text are shown.
 * Every edit in the filter box runs filterData again over the full sourceList. A tap stores the
 * station in Consts and returns result code 2 with its fSubid.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.entity.SubAndAddress;
import com.norralin.plusH50B5D628.searchview.PinyinComparator;
import com.norralin.plusH50B5D628.searchview.SortAdapter;
import com.norralin.plusH50B5D628.searchview.SortModel;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DialogStringCallback;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.norralin.plusH50B5D628.view.ClearEditText;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * The user's stations sorted by the first pinyin letter of their names and filtered by the typed
 * text. A pick becomes the current station and returns result 2 with "fSubid".
 */
public class SearchActivity extends BaseActivity {
    private ClearEditText filterEdit;
    private SortAdapter adapter;
    /**
     * The adapter starts with this list and later gets filtered lists through updateListView.
     * sourceList itself always keeps the complete sorted set that filtering reads.
     */
    private List<SortModel> sourceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(R.string.station_search_title).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.station_list);
        adapter = new SortAdapter(this, sourceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, not from sourceList, so the position refers
                // to the list currently shown after filtering.
                SubAndAddress sub = ((SortModel) adapter.getItem(position)).getSubAndAddress();
                Consts.fSubid = sub.getfSubid();
                Consts.fSubname = sub.getfSubname();
                Intent intent = new Intent();
                intent.putExtra("fSubid", sub.getfSubid());
                // The result code is 2, not RESULT_OK, so a caller must check for 2 to read
                // fSubid.
                setResult(2, intent);
                finish();
            }
        });

        filterEdit = findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });
        // Loading starts after the watcher is attached. Text typed before the reply filters an
        // empty list until the data arrives.
        initData();
    }

    private void initData() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // A GET to baseUrl plus "/getSubstationListByUser". The stored token goes unchanged into
        // the Authorization header, and the reply is handled by this DialogStringCallback.
        OkHttpUtils.get()
                .url(baseUrl + "/getSubstationListByUser")
                .addHeader("Authorization", accessToken)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                // The data field is parsed as an array of SubAndAddress.
                                // sourceList is cleared first so that a reload does not duplicate
                                // entries.
                                List<SubAndAddress> subs = JSON.parseArray(jsonObject.getString("data"), SubAndAddress.class);
                                sourceList.clear();
                                for (SubAndAddress sub : subs) {
                                    SortModel model = new SortModel();
                                    model.setSubAndAddress(sub);
                                    model.setSortLetters(getSortLetter(sub.getfSubname()));
                                    sourceList.add(model);
                                }
                                Collections.sort(sourceList, new PinyinComparator());
                                // Reapplies the filter text now in the box, so a query typed
                                // before the reply still applies to the new list.
                                filterData(filterEdit.getText().toString());
                            } else if (code.equals("5000")) {
                                String stackTrace = jsonObject.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(SearchActivity.this, code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(SearchActivity.this, code, "");
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(SearchActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            // A reply without "code" leaves code null and lands here. It is only
                            // logged, so the list stays unchanged and no message is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Upper-case first pinyin letter of the name's first character, "#" when it has none.
    private String getSortLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // pinyin4j returns null for a character that is not Chinese, and then the name itself is
        // used. For example, "Abc" gives "A" and "9 Line" gives "#". A Chinese character with
        // several readings uses only its first reading.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
        String head = (pinyins != null && pinyins.length > 0) ? pinyins[0] : name;
        String letter = head.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    private void filterData(String text) {
        List<SortModel> filterList = new ArrayList<>();
        for (SortModel model : sourceList) {
            // The match is a case-sensitive substring test on the name. An empty filter matches
            // every station, so clearing the box shows the full sorted list.
            if (model.getSubAndAddress().getfSubname().contains(text)) {
                filterList.add(model);
            }
        }
        adapter.updateListView(filterList);
    }
}
