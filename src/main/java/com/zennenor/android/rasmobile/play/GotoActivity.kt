/*
 * Lets the user pick a date and time that has recordings and then asks the search control to move
 * playback there. onCreate sets the starting date and time from an intent extra, or from now if it
 * is absent, builds 24 hour cells with their labels, registers the hour-list listener, and
 * requests the hour list for that date on an IO coroutine. The reply is sent to the main thread,
 * where it marks the hours that can be picked and hides the loading view. The day arrows, the
 * calendar dialog, the time picker and the hour cells all edit the shared date and time fields,
 * which confirmGoto reads. Because the activity observes the whole process lifecycle, the app
 * going to the background disconnects the search session and finishes the activity.
 */
package com.zennenor.android.rasmobile.play

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import base.BaseActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.rasmobile.util.SiteImageLoader
import com.zennenor.android.redx.control.RjControlSearch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.util.RpStructGenerator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import app.ui.binding.CalendarViewBinding
import app.ui.binding.GotoActivityBinding
import decorator.DefaultDayDecorator
import decorator.RecordedDateDecorator
import decorator.SelectedDateDecorator
import decorator.ThemeDayDecorator
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Observes ProcessLifecycleOwner, not this activity, so the onStop below runs when the whole app
 * leaves the foreground, not when this screen is covered.
 */
class GotoActivity : BaseActivity(), DefaultLifecycleObserver {
    private var binding: GotoActivityBinding? = null
    private var timePicker: TimePickerView? = null

    /**
     * The target day, with a 1-based month, unlike Calendar's 0-based month; each conversion adds
     * or subtracts 1.
     */
    private var date = RpStructGenerator.zeroDate()
    /**
     * The target time of day; the hour picks which cell is drawn as selected.
     */
    private var time = RpStructGenerator.zeroTime()
    /**
     * Dates with recordings. They enable the day and month arrows, mark days in the calendar
     * dialog, and decide whether a tapped day is accepted.
     */
    private var availableDates = ArrayList<RpStruct.Date>()
    /**
     * Filled in onCreate so that hour i sits at index i, 0 to 23; highlightHours and
     * updateTimeLabels depend on this.
     */
    private var hourButtons = ArrayList<ImageButton>()

    private enum class DateStep {
        TODAY,
        CURRENT_DATE,
        PREVIOUS_DATE,
        NEXT_DATE
    }

    /**
     * Rebuilds date through Calendar so that stepping across month or year ends rolls over: day 31
     * of month 1 plus one day becomes day 1 of month 2. It then refreshes the date label and both
     * day arrows.
     */
    private fun shiftDate(step: DateStep) {
        val c = Calendar.getInstance(Locale.getDefault())
        when (step) {
            // The Calendar stays at the current moment, so date becomes today.
            DateStep.TODAY -> {
            }
            DateStep.CURRENT_DATE -> {
                // Only the year, month and day are set. The time of day is left as is, and only
                // the date fields are read back.
                c[date.year, date.month - 1] = date.day
            }
            DateStep.NEXT_DATE -> {
                c[date.year, date.month - 1] = date.day
                c.add(Calendar.DATE, 1)
            }
            DateStep.PREVIOUS_DATE -> {
                c[date.year, date.month - 1] = date.day
                c.add(Calendar.DATE, -1)
            }
        }

        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based date fields.
        date = RpStruct.Date.newBuilder()
            .setYear(c[Calendar.YEAR])
            .setMonth(c[Calendar.MONTH] + 1)
            .setDay(c[Calendar.DATE]).build()
        binding?.gotoDateText?.text = ErrorMessages.formatDate(date)

        val prevDayButton = binding?.gotoPrevDayButton
        // An arrow is enabled if any recorded date lies before or after the new date. A step still
        // moves one calendar day, so it can land on a day without recordings.
        if (hasDateBefore()) {
            prevDayButton?.isClickable = true
            prevDayButton?.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_main))
        } else {
            prevDayButton?.isClickable = false
            prevDayButton?.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_listCellSubIcon))
        }

        val nextDayButton = binding?.gotoNextDayButton
        if (hasDateAfter()) {
            nextDayButton?.isClickable = true
            nextDayButton?.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_main))
        } else {
            nextDayButton?.isClickable = false
            nextDayButton?.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_listCellSubIcon))
        }

    }

    /**
     * Each value in hours must be 0 to 23, because it indexes hourButtons directly. All cells are
     * first reset to grey and made unselectable, so hours from an earlier day do not stay active.
     */
    private fun highlightHours(hours: ArrayList<Int>) {
        for (i in hourButtons.indices) {
            hourButtons[i].setBackgroundColor(
                SiteImageLoader.color(this, R.attr.RC_seperator02))
            hourButtons[i].isClickable = false
        }

        // Only hours with recorded data can be picked
        for (h in hours) {
            hourButtons[h].setBackgroundColor(
                SiteImageLoader.color(this, R.attr.RC_timelapse))
            hourButtons[h].isClickable = true
        }

        // Runs after the reset because it only recolors cells that are clickable; this is how the
        // current hour gets its selected color.
        updateTimeLabels()
    }

    private fun hasDateAfter(): Boolean {
        for (d in availableDates) {
            // Packs a date into one comparable number, year*10000 + month*100 + day. For example,
            // 2023,12,31 gives 20231231, which is less than 20240101.
            if (d.year * 10000 + d.month * 100 + d.day > date.year * 10000 + date.month * 100 + date.day) {
                return true
            }
        }

        return false
    }

    private fun hasDateBefore(): Boolean {
        for (d in availableDates) {
            if (d.year * 10000 + d.month * 100 + d.day < date.year * 10000 + date.month * 100 + date.day) {
                return true
            }
        }

        return false
    }

    /**
     * Compares whole months with a 1-based month; the day is ignored. An empty list gives false,
     * which disables the arrow.
     */
    private fun hasLaterMonth(year: Int, month: Int): Boolean {
        for (d in availableDates) {
            if (d.year > year || d.year == year && d.month > month) {
                return true
            }
        }

        return false
    }

    private fun hasEarlierMonth(year: Int, month: Int): Boolean {
        for (d in availableDates) {
            if (d.year < year || d.year == year && d.month < month) {
                return true
            }
        }

        return false
    }

    override fun initViews() {}

    /**
     * Leaves with RESULT_OK without moving playback.
     */
    override fun onNavigateBack() {
        setResult(RESULT_OK)
        finish()
    }

    private fun onBackClick(view: View) {
        onNavigateBack()
    }

    /**
     * The date changes at once. The hour cells keep their old state until the new hour list
     * arrives.
     */
    private fun onPrevDayClick(view: View) {
        shiftDate(DateStep.PREVIOUS_DATE)
        requestTimeList(date)
    }

    private fun onNextDayClick(view: View) {
        shiftDate(DateStep.NEXT_DATE)
        requestTimeList(date)
    }

    /**
     * Builds a new calendar dialog on each tap. The library's own top bar is hidden, and the
     * binding's title and prev/next buttons stand in for it, kept current by updateCalendarArrows.
     */
    private fun onDateClick(view: View) {
        val binding = CalendarViewBinding.inflate(layoutInflater)
        binding.calendar.setTopbarVisible(false)

        val dialog = MaterialAlertDialogBuilder(this)
            .setView(binding.root)
            .create()

        binding.prevButton.setOnClickListener { v: View ->
            onCalendarPrevClick(binding, v)
        }

        binding.nextButton.setOnClickListener { v: View ->
            onCalendarNextClick(binding, v)
        }
        // CalendarDay.from is given a 0-based month here, so 1 is subtracted from the stored
        // month.
        binding.calendar.setCurrentDate(CalendarDay.from(date.year, date.month - 1, date.day))
        updateCalendarArrows(binding, date)

        // Paging the calendar refreshes the title and arrows for the month now shown.
        binding.calendar.setOnMonthChangedListener { v: MaterialCalendarView, d: CalendarDay ->
            onCalendarMonthChanged(binding, v, d)
        }

        binding.calendar
            .setOnDateChangedListener { v: MaterialCalendarView, d: CalendarDay, selected: Boolean ->
                onCalendarDateSelected(dialog, v, d, selected)
            }

        binding.calendar.setSelectedDate(CalendarDay.from(date.year, date.month - 1, date.day))

        // A width of 2 dp converted to pixels for RecordedDateDecorator.
        val dimen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, resources.displayMetrics)
        binding.calendar.addDecorator(RecordedDateDecorator(this, availableDates, dimen))
        binding.calendar.addDecorator(DefaultDayDecorator(this))
        binding.calendar.addDecorator(SelectedDateDecorator(date))
        binding.calendar.addDecorator(ThemeDayDecorator(this))

        dialog.show()
    }

    private fun onCalendarPrevClick(bnd: CalendarViewBinding, view: View) {
        bnd.calendar.goToPrevious()
    }

    private fun onCalendarNextClick(bnd: CalendarViewBinding, view: View) {
        bnd.calendar.goToNext()
    }

    private fun onCalendarMonthChanged(bnd: CalendarViewBinding, view: MaterialCalendarView, d: CalendarDay) {
        // The calendar's month is 0-based, so 1 is added before updateCalendarArrows, which
        // expects the stored 1-based form.
        updateCalendarArrows(bnd, RpStruct.Date.newBuilder().setYear(d.year).setMonth(d.month + 1).setDay(d.day).build())
    }

    /**
     * Accepts a tapped day only if it matches a recorded date. Otherwise it shows a toast and
     * leaves the dialog open. Duplicate entries only set hasData again.
     */
    private fun onCalendarDateSelected(dialog: AlertDialog, view: MaterialCalendarView, d: CalendarDay, selected: Boolean) {
        var hasData = false

        for (item in availableDates) {
            if (item.year == d.year && item.month == d.month + 1 && item.day == d.day) {
                hasData = true
            }
        }

        if (hasData) {
            date = RpStruct.Date.newBuilder().setYear(d.year).setMonth(d.month + 1).setDay(d.day).build()
            // Only refreshes the date label and the day arrows; date was already set on the line
            // above.
            shiftDate(DateStep.CURRENT_DATE)
            dialog.dismiss()
            requestTimeList(date)
        } else {
            Toast.makeText(App.getInstance().getContext(), R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the picker at the current date and time. Only the hour, minute and second columns are
     * shown, so picking changes only the time.
     */
    private fun onTimeClick(view: View) {
        val selectedDate = Calendar.getInstance(Locale.getDefault())
        selectedDate[date.year, date.month - 1, date.day, time.hour, time.minute] = time.second
        // Year, month and day columns hidden; hour, minute and second shown
        val shownFields = arrayOf(
                false,
                false,
                false,
                true,
                true,
                true).toBooleanArray()

        // Uses a custom layout, so the confirm button is wired by hand in onTimePickerInflated,
        // and empty unit labels are set.
        timePicker = TimePickerBuilder(this) { pickedDate, view ->
            onTimePicked(pickedDate, view)
        }.setContentTextSize(21)
            .setType(shownFields)
            .setDate(selectedDate)
            .setSubmitText(getString(R.string.RS_OK))
            .setLayoutRes(R.layout.layout_view_time_picker_custom) { view ->
                onTimePickerInflated(view)
            }
            .setCancelText(getString(R.string.RS_CANCEL))
            .isCyclic(false)
            .isDialog(true)
            .setLabel("", "", "", "", "", "").build()

        timePicker?.show()
    }

    /**
     * Reads only hour, minute and second from the picked Date. The result is not checked against
     * the recorded hours.
     */
    private fun onTimePicked(pickedDate: Date, view: View) {
        val selectedDate = Calendar.getInstance(Locale.getDefault())
        selectedDate.time = pickedDate
        time = RpStruct.Time.newBuilder()
            .setHour(selectedDate[Calendar.HOUR_OF_DAY])
            .setMinute(selectedDate[Calendar.MINUTE])
            .setSecond(selectedDate[Calendar.SECOND])
            .build()

        updateTimeLabels()
    }

    private fun onTimePickerInflated(view: View) {
        view.findViewById<TextView>(R.id.tv_finish)!!.setOnClickListener { v ->
            onTimePickerConfirm(v)
        }
    }

    /**
     * returnData sends the picker's value to onTimePicked, and then the picker is closed.
     */
    private fun onTimePickerConfirm(view: View) {
        timePicker?.returnData()
        timePicker?.dismiss()
    }

    /**
     * Always returns true, so every touch is consumed and the cells need no click listener. A cell
     * that can be picked shows the pressed color on down and move and goes back to RC_timelapse on
     * up or cancel. Only an up selects the hour, and selectHour then recolors it as selected.
     */
    private fun onHourTouch(button: AppCompatImageButton, hour: Int, view: View, event: MotionEvent): Boolean {
        if (button.isClickable) {
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                button.setBackgroundColor(
                    SiteImageLoader.color(this, R.attr.RC_main))
            }

            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                button.setBackgroundColor(
                    SiteImageLoader.color(this, R.attr.RC_timelapse))
                if (event.action == MotionEvent.ACTION_UP) {
                    selectHour(hour)
                }
            }
        }

        return true
    }

    /**
     * Combines the chosen day, with its month still 1-based, and time into one DateTime, sends it
     * to requestMoveToEx, and closes with RESULT_OK.
     */
    private fun confirmGoto(view: View) {
        val start = RpStruct.DateTime
            .newBuilder()
            .setYear(date.year)
            .setMonth(date.month)
            .setDay(date.day)
            .setHour(time.hour)
            .setMinute(time.minute)
            .setSecond(time.second)
            .build()

        with(RjControlSearch.getInstance()) {
            requestMoveToEx(start, true, false)
        }

        setResult(RESULT_OK)
        finish()
    }

    /**
     * The listener may be called off the main thread, so all view work is posted to the UI thread.
     */
    private fun onHourDateUpdate(hourList: ArrayList<Int>) {
        runOnUiThread { onHourDateUpdateUi(hourList) }
    }

    private fun onHourDateUpdateUi(hourList: ArrayList<Int>) {
        highlightHours(hourList)
        // This is where the loading view shown by requestTimeList is hidden.
        hideLoading()
    }

    /**
     * Picking a cell moves to the start of that hour: hour 14 gives 14:00:00.
     */
    private fun selectHour(hour: Int) {
        time = RpStruct.Time.newBuilder().setHour(hour).setMinute(0).setSecond(0).build()
        updateTimeLabels()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseActivity>.onCreate(savedInstanceState)
        binding = GotoActivityBinding.inflate(layoutInflater)
        setContentLayout(binding!!.root, true)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        binding?.gotoTopLayout?.backButton?.setOnClickListener { view ->
            onBackClick(view)
        }

        // The recorded date list is read once, when the screen opens.
        availableDates = RjControlSearch.getInstance().dateListForAllCameras

        val baseCal = Calendar.getInstance()
        // The extra holds epoch milliseconds. If it is missing, the current time is used.
        baseCal.timeInMillis = intent.getLongExtra(
            "LAST_FRAME_DATETIME", Calendar.getInstance(Locale.getDefault()).timeInMillis)

        // Locale.US keeps the upper-casing the same whatever the device language.
        binding?.gotoTopLayout?.titleText?.text = getString(R.string.RS_GOTO).uppercase(Locale.US)

        date = RpStruct.Date.newBuilder()
            .setYear(baseCal[Calendar.YEAR])
            .setMonth(baseCal[Calendar.MONTH] + 1)
            .setDay(baseCal[Calendar.DATE])
            .build()
        time = RpStruct.Time.newBuilder()
            .setHour(baseCal[Calendar.HOUR_OF_DAY])
            .setMinute(baseCal[Calendar.MINUTE])
            .setSecond(baseCal[Calendar.SECOND])
            .build()
        updateTimeLabels()

        binding?.gotoPrevDayButton?.setOnClickListener { v: View ->
            onPrevDayClick(v)
        }

        binding?.gotoNextDayButton?.setOnClickListener { v: View ->
            onNextDayClick(v)
        }
        // Only used here to show the date and set the arrows; the date itself is unchanged. It runs
        // after the arrows get their listeners, since setting a listener makes a view clickable.
        shiftDate(DateStep.CURRENT_DATE)

        binding?.gotoDateText?.setOnClickListener { view ->
            onDateClick(view)
        }

        binding?.gotoTimeLayout?.setOnClickListener { view ->
            onTimeClick(view)
        }

        // A width of 0 with a weight shares the row by weight.
        val halfButtonLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f)
        // Hour cells and labels have a weight of 1, so one cell is as wide as one label.
        val fullButtonLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

        // Half-width spacers align the hour cells between the hour labels
        var firstRowSpacer = AppCompatImageView(this)
        var secondRowSpacer = AppCompatImageView(this)

        firstRowSpacer.layoutParams = halfButtonLayoutParams
        secondRowSpacer.layoutParams = halfButtonLayoutParams

        binding?.gotoTimeLapseGrid0012?.addView(firstRowSpacer)
        binding?.gotoTimeLapseGrid1224?.addView(secondRowSpacer)

        // Hours 0 to 11 go in the first row and 12 to 23 in the second, after a half-width spacer.
        for (i in 0..23) {
            val button = AppCompatImageButton(this)
            button.layoutParams = fullButtonLayoutParams
            button.setBackgroundColor(
                SiteImageLoader.color(this, R.attr.RC_seperator02))

            val grid = if (i < 12) {
                binding?.gotoTimeLapseGrid0012
            } else {
                binding?.gotoTimeLapseGrid1224
            }

            grid?.addView(button)
            button.setOnTouchListener { v: View, event: MotionEvent ->
                onHourTouch(button, i, v, event)
            }
            hourButtons.add(button)
        }

        // A closing spacer gives each row 0.5 + 12 + 0.5 = 13 weight units. This matches the 13
        // labels per row, so each label sits centered on a boundary between hour cells.
        firstRowSpacer = AppCompatImageView(this)
        secondRowSpacer = AppCompatImageView(this)

        firstRowSpacer.layoutParams = halfButtonLayoutParams
        secondRowSpacer.layoutParams = halfButtonLayoutParams

        binding?.gotoTimeLapseGrid0012?.addView(firstRowSpacer)
        binding?.gotoTimeLapseGrid1224?.addView(secondRowSpacer)

        // Produces 25 labels, 0 to 24. Labels 0 to 12 go in the first row. Label 12 is repeated at
        // the start of the second row, so that row also has 13 labels: 12, then 13 to 24.
        for (i in 0..24) {
            val numText = TextView(this)
            numText.layoutParams = fullButtonLayoutParams
            numText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            numText.text = i.toString()
            numText.setTextColor(SiteImageLoader.color(this, R.attr.RC_listMenuIcon))
            numText.gravity = Gravity.CENTER or Gravity.BOTTOM

            // "12" closes the first row and also opens the second one
            if (i == 12) {
                val noonText = TextView(this)
                noonText.layoutParams = fullButtonLayoutParams
                noonText.setTextColor(SiteImageLoader.color(this, R.attr.RC_listMenuIcon))
                noonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
                noonText.text = "12"
                noonText.gravity = Gravity.CENTER or Gravity.BOTTOM
                binding?.gotoTimeLapseTextGrid1224?.addView(noonText)
            }

            val grid = if (i < 13) {
                binding?.gotoTimeLapseTextGrid0012
            } else {
                binding?.gotoTimeLapseTextGrid1224
            }

            grid?.addView(numText)
        }

        binding?.gotoExecuteButton?.setOnClickListener { view ->
            confirmGoto(view)
        }

        // Registered before the first request so the first reply is not missed. It is cleared
        // again in onDestroy.
        RjControlSearch.getInstance().setHourDateUpdateListener { hourList ->
            onHourDateUpdate(hourList)
        }

        requestTimeList(date)
    }

    /**
     * Removes the listener and the process observer so that neither calls into this finished
     * activity.
     */
    override fun onDestroy() {
        super<BaseActivity>.onDestroy()
        RjControlSearch.getInstance().setHourDateUpdateListener(null)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * Disconnects the search control and sets the result. finish is skipped if the activity is
     * already finishing, so a second call does no harm.
     */
    fun finishWithResult(resultCode: Int) {
        RjControlSearch.getInstance().disconnect()
        setResult(resultCode)
        if (!isFinishing) finish()
    }

    /**
     * Shows the loading view, then sends the request on an IO coroutine. The result comes back
     * through the hour-date listener, not as a return value.
     */
    private fun requestTimeList(date: RpStruct.Date) {
        showLoading()
        CoroutineScope(Dispatchers.IO).launch {
            RjControlSearch.getInstance().requestTimeList(date)
        }
    }

    /**
     * Pads each field to two digits, so 7 shows as "07". Only clickable cells are recolored: the
     * cell of the current hour gets RC_main and the other recorded hours get RC_timelapse.
     */
    private fun updateTimeLabels() {
        binding?.gotoHourText?.text = String.format("%02d", time.hour)
        binding?.gotoMinText?.text = String.format("%02d", time.minute)
        binding?.gotoSecText?.text = String.format("%02d", time.second)

        for (i in hourButtons.indices) {
            if (hourButtons[i].isClickable) {
                val rcId = if (i == time.hour) R.attr.RC_main else R.attr.RC_timelapse
                hourButtons[i].setBackgroundColor(SiteImageLoader.color(this, rcId))
            }
        }
    }

    /**
     * Takes a 1-based month. It sets the dialog title and enables each month arrow only if
     * recordings exist in an earlier or later month.
     */
    private fun updateCalendarArrows(bnd: CalendarViewBinding, date: RpStruct.Date) {
        bnd.title.text = ErrorMessages.formatMonth(date)

        val prevButton = bnd.prevButton
        if (hasEarlierMonth(date.year, date.month)) {
            prevButton.isClickable = true
            prevButton.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_main))
        } else {
            prevButton.isClickable = false
            prevButton.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_listCellSubIcon)
            )
        }

        val nextButton = bnd.nextButton
        if (hasLaterMonth(date.year, date.month)) {
            nextButton.isClickable = true
            nextButton.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_main)
            )
        } else {
            nextButton.isClickable = false
            nextButton.setColorFilter(
                SiteImageLoader.color(this, R.attr.RC_listCellSubIcon)
            )
        }
    }

    // The app going to the background ends the search session
    override fun onStop(owner: LifecycleOwner) {
        // Ends the search session through finishWithResult whether or not this screen is the one
        // shown.
        finishWithResult(50003)
    }
}
