/*
 * Exercises the Go-to time picker of playback against a fake device from TestDevices, whose
 * recordings map each date to its recorded hours. Before each test, the shared RjControlSearch
 * singleton is connected to that device. open then starts the screen at a given frame time, and
 * awaitHours pumps the main looper until the loading dialog closes. Tests read the hour grids, the
 * date and time texts and the dialogs, then check what the screen writes back to RjControlSearch
 * and its result code. After each test, every opened controller is destroyed.
 */
package com.zennenor.android.rasmobile.play

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.zennenor.android.icm.R
import com.zennenor.android.redx.control.RjControlSearch
import com.zennenor.android.redx.rp.RpStruct
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.TestDevices

@RunWith(RobolectricTestRunner::class)
class GotoActivityTest {
    /**
     * Every controller built by open is kept here so close can destroy it.
     */
    private val opened = ArrayList<ActivityController<GotoActivity>>()

    // destroyed screens stop observing the process lifecycle
    @After
    fun close() = opened.forEach { it.destroy() }

    @Before
    fun connectSearch() {
        TestDevices.use(
            """{"devices":[{"name":"Shop","address":"10.0.0.9","userId":"admin","password":"1234","deviceType":"NVR",
            "cameras":["Door"],"recordings":{"2026-11-28":[1],"2026-12-01":[9,10,11],"2027-01-05":[3]}}]}"""
        )
        // PlayActivity has the search session connected before it opens Go-to
        RjControlSearch.getInstance().connectDevice(
            RpStruct.DeviceConnectInfo.newBuilder().setAddress("10.0.0.9").setUserId("admin").setUserPw("1234").build()
        )
        // Runs the main-looper work queued by the connect before any screen opens.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): GotoActivity {
        // Calendar months are zero-based, so month - 1 turns the 1-based argument into Calendar's
        // value; for example, 12 becomes 11.
        val time = Calendar.getInstance().apply { set(year, month - 1, day, hour, minute, second) }.timeInMillis
        val intent = Intent(ApplicationProvider.getApplicationContext(), GotoActivity::class.java)
            .putExtra("LAST_FRAME_DATETIME", time)
        val controller = Robolectric.buildActivity(GotoActivity::class.java, intent).setup()
        opened.add(controller)
        // also runs awaitHours before returning, so callers see the hour grid already filled.
        return controller.get().also { awaitHours() }
    }

    // the hours come from the search session through an IO coroutine; the loading overlay ends with them
    private fun awaitHours() {
        // Polls for at most 10 seconds and stops early once no loading dialog is showing. Because
        // it is a do-while loop, the looper always gets at least one pass, even if the dialog is
        // already gone.
        val end = System.currentTimeMillis() + 10000
        do {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        } while (ShadowDialog.getLatestDialog()?.isShowing == true && System.currentTimeMillis() < end)
    }

    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    /**
     * Hours 0 to 11 sit in one grid and 12 to 23 in the other. Child 0 of each grid is skipped, so
     * hour h is child h % 12 + 1; for example, hour 13 is child 2 of the second grid.
     */
    private fun hourButton(activity: Activity, hour: Int): View =
        activity.requireViewById<LinearLayout>(if (hour < 12) R.id.gotoTimeLapseGrid0012 else R.id.gotoTimeLapseGrid1224)
            .getChildAt(hour % 12 + 1)

    /**
     * An hour counts as enabled when its button is clickable.
     */
    private fun enabledHours(activity: Activity) = (0..23).filter { hourButton(activity, it).isClickable }

    /**
     * Walks the tree depth first and collects every view of the type in layout order. The picker
     * test depends on that order to map the pickers to hour, minute and second.
     */
    private fun <T : View> find(view: View, type: Class<T>, out: MutableList<T> = ArrayList()): MutableList<T> {
        if (type.isInstance(view)) out.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, out)
        return out
    }

    @Test
    fun gotoPicksRecordedHourAndTimeAndMoves() {
        // The frame time falls on a date recorded at hours 9, 10 and 11.
        val activity = open(2026, 12, 1, 10, 20, 30)
        assertEquals("2026-12-01", text(activity, R.id.gotoDateText))
        assertEquals(listOf("10", "20", "30"), listOf(R.id.gotoHourText, R.id.gotoMinText, R.id.gotoSecText).map { text(activity, it) })
        // the hour grid enables exactly the recorded hours of the date
        assertEquals(listOf(9, 10, 11), enabledHours(activity))

        val nine = hourButton(activity, 9)
        // Sends a down and up pair rather than performClick, so the button's touch handling runs.
        nine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        nine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("09", text(activity, R.id.gotoHourText))
        // Picking an hour resets the minute shown to 00.
        assertEquals("00", text(activity, R.id.gotoMinText))

        activity.requireViewById<View>(R.id.gotoTimeLayout).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Sets the three pickers, in layout order, to 7, 8 and 9.
        find(picker.window!!.decorView, NumberPicker::class.java).zip(listOf(7, 8, 9)).forEach { (w, v) -> w.value = v }
        picker.requireViewById<View>(R.id.tv_finish).performClick()
        assertFalse(picker.isShowing)
        assertEquals(listOf("07", "08", "09"), listOf(R.id.gotoHourText, R.id.gotoMinText, R.id.gotoSecText).map { text(activity, it) })

        activity.requireViewById<View>(R.id.gotoExecuteButton).performClick()
        val expected = RpStruct.DateTime.newBuilder().setYear(2026).setMonth(12).setDay(1).setHour(7).setMinute(8).setSecond(9).build()
        // Execute writes the chosen date and time into the shared search session before the screen
        // finishes.
        assertEquals(expected, RjControlSearch.getInstance().currentDateTime)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dayArrowsFollowRecordedDatesAcrossMonthEnd() {
        // The first recorded date has no earlier one, so Previous is disabled.
        val first = open(2026, 11, 28, 1, 0, 0)
        assertFalse(first.requireViewById<View>(R.id.gotoPrevDayButton).isClickable)
        assertTrue(first.requireViewById<View>(R.id.gotoNextDayButton).isClickable)
        // Next moves one calendar day per tap, so three taps cross the month end to the next
        // recorded date. Each move reloads the hours, which is why awaitHours runs after every
        // tap.
        repeat(3) {
            first.requireViewById<View>(R.id.gotoNextDayButton).performClick()
            awaitHours()
        }
        assertEquals("2026-12-01", text(first, R.id.gotoDateText))
        assertEquals(listOf(9, 10, 11), enabledHours(first))

        // On the last recorded date, Next is disabled while Previous stays enabled.
        val last = open(2027, 1, 5, 3, 0, 0)
        assertTrue(last.requireViewById<View>(R.id.gotoPrevDayButton).isClickable)
        assertFalse(last.requireViewById<View>(R.id.gotoNextDayButton).isClickable)
    }

    @Test
    fun calendarMonthArrowsAndRecordedDays() {
        val activity = open(2026, 12, 1, 10, 0, 0)
        activity.requireViewById<View>(R.id.gotoDateText).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val calendar = find(dialog.window!!.decorView, MaterialCalendarView::class.java).single()
        // CalendarDay takes a zero-based month here, so 11 is the twelfth month, while the title
        // below shows it 1-based.
        assertEquals(CalendarDay.from(2026, 11, 1), calendar.currentDate)
        assertEquals("2026-12", dialog.requireViewById<TextView>(R.id.customizedCalendarTtitle).text.toString())
        assertTrue(dialog.requireViewById<View>(R.id.customizedcalendarPrev).isClickable)
        assertTrue(dialog.requireViewById<View>(R.id.customizedcalendarNext).isClickable)

        // Moving to the next month reaches the last month with recordings, which disables Next.
        dialog.requireViewById<View>(R.id.customizedcalendarNext).performClick()
        assertEquals("2027-01", dialog.requireViewById<TextView>(R.id.customizedCalendarTtitle).text.toString())
        assertFalse(dialog.requireViewById<View>(R.id.customizedcalendarNext).isClickable)
        assertTrue(dialog.requireViewById<View>(R.id.customizedcalendarPrev).isClickable)

        // a tap on a day, as the calendar reports it
        val tap = MaterialCalendarView::class.java.getDeclaredMethod("onDateClicked", CalendarDay::class.java, Boolean::class.javaPrimitiveType)
        tap.isAccessible = true
        // A day without recordings shows the no-data toast and leaves the dialog open. A recorded
        // day, tapped next, closes the dialog and reloads the hours.
        tap.invoke(calendar, CalendarDay.from(2027, 0, 6), true)
        assertEquals(activity.getString(R.string.RS_NO_RECORDED_DATA), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        tap.invoke(calendar, CalendarDay.from(2027, 0, 5), true)
        assertFalse(dialog.isShowing)
        awaitHours()
        assertEquals("2027-01-05", text(activity, R.id.gotoDateText))
        assertEquals(listOf(3), enabledHours(activity))
    }

    @Test
    fun backgroundEndsSearchSession() {
        val activity = open(2026, 12, 1, 10, 0, 0)
        // Drives the process lifecycle by hand: a start followed by a stop stands for the app
        // going to the background.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(50003, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Ending the session also empties the search session's date list.
        assertTrue(RjControlSearch.getInstance().dateListForAllCameras.isEmpty())
    }
}
