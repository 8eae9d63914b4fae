package decorator

import android.content.Context
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.SiteImageLoader
import com.zennenor.android.redx.rp.RpStruct

/**
 * Marks the recorded days with a dot in the recorded-hour colour, which shows on the selected day's fill too
 * (RpStruct months are 1-based, CalendarDay months 0-based).
 */
class RecordedDateDecorator(
    context: Context,
    private val dates: ArrayList<RpStruct.Date>,
    private val radius: Float
) : DayViewDecorator {
    private val color = SiteImageLoader.color(context, R.attr.RC_timelapse)

    override fun shouldDecorate(day: CalendarDay): Boolean =
        dates.any { it.year == day.year && it.month == day.month + 1 && it.day == day.day }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(radius, color))
    }
}
