// Stand-in for Android-PickerView TimePickerView, written from the app's calls: an AlertDialog with Android's DatePicker and TimePicker.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final AlertDialog dialog;
    private View clickView;

    /** The app always sets the date and the range. */
    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar startDate, Calendar endDate) {
        DatePicker datePicker = new DatePicker(context);
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setMinDate(startDate.getTimeInMillis());
        datePicker.setMaxDate(endDate.getTimeInMillis());
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        dialog = new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                    listener.onTimeSelect(picked.getTime(), clickView);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows the picker; the view is handed back to OnTimeSelectListener on confirm. */
    public void show(View v, boolean withAnim) {
        // withAnim is ignored here; in Android-PickerView it chooses whether the picker animates
        // in.
        clickView = v;
        dialog.show();
    }
}
