package decorator

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.zennenor.android.redx.rp.RpStruct

/** Shows the currently chosen date in bold. */
class SelectedDateDecorator(private val date: RpStruct.Date) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean =
        date.year == day.year && date.month == day.month + 1 && date.day == day.day

    override fun decorate(view: DayViewFacade) {
        view.addSpan(StyleSpan(Typeface.BOLD))
    }
}
