package decorator

import android.content.Context
import android.graphics.drawable.ColorDrawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.SiteImageLoader

/** Selection background of every day in the theme's main colour. */
class ThemeDayDecorator(context: Context) : DayViewDecorator {
    private val color = SiteImageLoader.color(context, R.attr.RC_main)

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        view.setSelectionDrawable(ColorDrawable(color))
    }
}
