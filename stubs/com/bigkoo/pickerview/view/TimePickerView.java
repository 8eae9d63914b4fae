// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (library not served):
// a dialog with hour, minute and second wheels in the given custom layout.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.zennenor.android.icm.R;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MAX = {23, 59, 59};

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final View root;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          int layoutRes, CustomListener customListener, int textSize, boolean cyclic) {
        this.listener = listener;
        this.date = (Calendar) date.clone();
        root = LayoutInflater.from(context).inflate(layoutRes, null);
        ViewGroup container = root.findViewById(R.id.timepicker);
        for (int k = 0; k < 3; k++) {
            // Only type[3] to type[5] are read, so unlike the library, where the first three flags
            // add year, month and day wheels, this stub never shows those wheels and returnData
            // keeps the given date's year, month and day.
            if (!type[k + 3]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(0);
            wheel.setMaxValue(MAX[k]);
            wheel.setValue(this.date.get(FIELDS[k]));
            wheel.setWrapSelectorWheel(cyclic);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
            }
            container.addView(wheel);
            wheels[k] = wheel;
        }
        if (customListener != null) {
            customListener.customLayout(root);
        }
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    /** Shows the picker. */
    public void show() {
        dialog.show();
    }

    /** Hands the picked time (on the given date) to the listener. */
    public void returnData() {
        Calendar picked = (Calendar) date.clone();
        for (int k = 0; k < 3; k++) {
            if (wheels[k] != null) {
                picked.set(FIELDS[k], wheels[k].getValue());
            }
        }
        listener.onTimeSelect(picked.getTime(), root);
    }

    /** Dismisses the picker. */
    public void dismiss() {
        dialog.dismiss();
    }
}
