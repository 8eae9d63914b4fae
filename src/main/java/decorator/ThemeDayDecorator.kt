package decorator

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.SiteImageLoader

/** Selection background in the theme's main colour: only the selected (checked) day is filled. */
class ThemeDayDecorator(context: Context) : DayViewDecorator {
    private val color = SiteImageLoader.color(context, R.attr.RC_main)

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        view.setSelectionDrawable(StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ColorDrawable(color))
        })
    }
}
