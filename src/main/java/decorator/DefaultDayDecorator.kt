package decorator

import android.content.Context
import android.text.style.ForegroundColorSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.SiteImageLoader

/** Base day style: every day in the theme's label colour. */
class DefaultDayDecorator(context: Context) : DayViewDecorator {
    private val color = SiteImageLoader.color(context, R.attr.RC_label05)

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(color))
    }
}
