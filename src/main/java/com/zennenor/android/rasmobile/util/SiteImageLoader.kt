package com.zennenor.android.rasmobile.util

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import com.zennenor.android.icm.R

/** Theme colours and event icons. */
object SiteImageLoader {
    /** The colour a theme attribute (R.attr.RC_*) resolves to in the context's theme. */
    fun color(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /** Icon of an action-ack event by its request type, tinted by its priority (above 0 stands out). */
    fun setEventIcon(context: Context, reqType: Int, priority: Int, view: ImageView) {
        view.setImageResource(if (reqType == 0) android.R.drawable.ic_dialog_info else android.R.drawable.ic_dialog_alert)
        view.setColorFilter(color(context, if (priority > 0) R.attr.RC_main else R.attr.RC_listCellSubIcon))
    }
}
