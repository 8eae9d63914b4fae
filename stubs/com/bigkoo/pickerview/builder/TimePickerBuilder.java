// Stand-in for Android-PickerView's com.bigkoo.pickerview.builder.TimePickerBuilder (library not served):
// only the members GotoActivity calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, true, true, true};
    private Calendar date = Calendar.getInstance();
    private int layoutRes;
    private CustomListener customListener;
    private int textSize = 18;
    private boolean cyclic = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Content text size (sp). */
    public TimePickerBuilder setContentTextSize(int size) {
        textSize = size;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are shown (the stand-in offers the last three). */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /** Submit text: a custom layout brings its own buttons, so it is not shown. */
    public TimePickerBuilder setSubmitText(String text) {
        return this;
    }

    /** Cancel text: a custom layout brings its own buttons, so it is not shown. */
    public TimePickerBuilder setCancelText(String text) {
        return this;
    }

    /** Whether the wheels wrap around. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** Dialog mode: the stand-in always shows a dialog. */
    public TimePickerBuilder isDialog(boolean dialog) {
        return this;
    }

    /** The layout must hold a ViewGroup with id timepicker for the wheels. */
    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    /** Unit labels after the wheels: the stand-in shows none. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, date, layoutRes, customListener, textSize, cyclic);
    }
}
