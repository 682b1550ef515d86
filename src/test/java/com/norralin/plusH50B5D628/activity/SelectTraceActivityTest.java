/*
 * Checks SelectTraceActivity's time range picker. Each time field opens a dialog holding a
 * DatePicker and a TimePicker, and confirming the dialog writes "yyyy-MM-dd HH:mm" into the field.
 * The screen's confirm button then returns both times as epoch seconds with result code 2, while
 * cancel returns RESULT_CANCELED with no data. pick drives one dialog and returns the field's new
 * text; seconds computes the expected value in the default time zone.
 */
package com.norralin.plusH50B5D628.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SelectTraceActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String pick(Activity activity, int button, int year, int month, int day, int hour, int minute) {
        activity.findViewById(button).performClick();
        AlertDialog picker = (AlertDialog) TestSupport.shownDialog();
        // DatePicker months count from 0, so month 2 is March and is shown as "2024-03-05".
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback update the field before its text is read.
        TestSupport.idle();
        return ((TextView) activity.findViewById(button)).getText().toString();
    }

    private static long seconds(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so the result is exactly the
        // picked minute; dividing by 1000 gives seconds, the unit the screen returns.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void finishReturnsThePickedRangeInSecondsAndCancelReturnsNothing() throws Exception {
        SelectTraceActivity activity = TestSupport.start(SelectTraceActivity.class);
        String end = ((TextView) activity.findViewById(R.id.end_time)).getText().toString();
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(end).getTime();
        // The end field starts at the current time; the two-minute window allows for a minute
        // rollover and for the format dropping the seconds.
        assertTrue(end, Math.abs(System.currentTimeMillis() - shown) < 120000);

        assertEquals("2024-03-05 10:20", pick(activity, R.id.start_time, 2024, 2, 5, 10, 20));
        assertEquals("2024-03-06 08:05", pick(activity, R.id.end_time, 2024, 2, 6, 8, 5));
        TestSupport.withText(activity.getWindow().getDecorView(), activity.getString(R.string.confirm)).performClick();
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(seconds(2024, 2, 5, 10, 20), result.getLongExtra("fStartTime", 0));
        assertEquals(seconds(2024, 2, 6, 8, 5), result.getLongExtra("fEndTime", 0));
        assertTrue(activity.isFinishing());

        SelectTraceActivity cancelled = TestSupport.start(SelectTraceActivity.class);
        TestSupport.withText(cancelled.getWindow().getDecorView(), cancelled.getString(R.string.cancel)).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancel sets no result intent, so getResultIntent is null.
        assertNull(shadowOf(cancelled).getResultIntent());
        assertTrue(cancelled.isFinishing());
    }
}
