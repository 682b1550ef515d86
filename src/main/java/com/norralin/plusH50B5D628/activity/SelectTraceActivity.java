/*
 * Lets the user pick a start and an end time for a trace query and returns both to the calling
 * screen as epoch seconds. onCreate binds the views and sets up the top bar, then init fills both
 * buttons with default text and builds one time picker per button. Each picker writes its choice
 * back as button text in the shared minute format. onFinish parses that text again, so the button
 * text is the only state carried from picking to returning.
 */
package com.norralin.plusH50B5D628.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.plusH50B5D628.BaseActivity;
import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.util.FastClickUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTraceActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.start_time)
    Button startTime;
    @BindView(R.id.end_time)
    Button endTime;
    /**
     * One formatter serves for display, parsing and seeding the pickers; because it stops at
     * minutes, seconds are dropped on every round trip.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TimePickerView startPickerView;
    private TimePickerView endPickerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttrace);
        ButterKnife.bind(this);
        //沉浸式状态栏
        QMUIStatusBarHelper.translucent(this);
        //topbar
        topBar.setTitle(R.string.queryoption_title);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    public void init() {
        // Start defaults to midnight of today: hour and minute are zeroed, and the leftover
        // seconds are hidden by the format. For example, at 14:37 the start shows today's date
        // with 00:00 and the end shows 14:37.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        long todayStartMillis = today.getTimeInMillis();
        startTime.setText(dateFormat.format(todayStartMillis));
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when FastClickUtil.isFastClick flags it for this view with 500,
                // so a quick second tap does not open the picker again.
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                // startPickerView is assigned further down in init; this listener only reads it on
                // a tap, and by then init has returned.
                startPickerView.show(v, false);
            }
        });
        endTime.setText(dateFormat.format(new Date()));
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                endPickerView.show(v, false);
            }
        });
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // Calendar.set with year, month and day keeps the current time of day; these bounds limit
        // how far both pickers can scroll.
        minDate.set(2010, Calendar.JANUARY, 1);
        maxDate.set(2030, Calendar.DECEMBER, 31);

        startPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTime.setText(dateFormat.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(strToCal(startTime.getText().toString(), dateFormat))
                .setRangDate(minDate, maxDate)
                .build();

        endPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTime.setText(dateFormat.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(strToCal(endTime.getText().toString(), dateFormat))
                .setRangDate(minDate, maxDate)
                .build();


    }

    /**
     * Leaves through the back path without calling setResult, so the caller gets the cancelled
     * result and no times.
     */
    public void onCancel(View view) {
        super.onBackPressed();
    }

    public void onFinish(View view) {
        Intent intent = new Intent();
        try {
            // Dividing milliseconds by 1000 gives epoch seconds, e.g. 90000 ms becomes 90; the
            // text always comes from dateFormat, so it parses back to the minute.
            intent.putExtra("fStartTime", dateFormat.parse(startTime.getText().toString()).getTime() / 1000);
            intent.putExtra("fEndTime", dateFormat.parse(endTime.getText().toString()).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The caller reads both extras as long values under result code 2.
        setResult(2, intent);
        super.onBackPressed();
    }

    /**
     * Turns formatted text into a Calendar for seeding a picker; the Calendar starts at now and is
     * then overwritten with the parsed date.
     */
    public Calendar strToCal(String dateStr, SimpleDateFormat format) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        return c;
    }
}
