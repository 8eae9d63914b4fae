/*
 * Inflates every generated binding class against the app theme and checks that each view field and
 * nested-binding field comes back non-null. Layouts with their own root go through the static
 * inflate method. Included layouts go through bind() on a view inflated from their resource, and
 * the data-binding screen layout goes through DataBindingUtil. Every failure is gathered in one
 * list that is compared with an empty list at the end, so a single run reports every broken
 * binding instead of stopping at the first.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.viewbinding.ViewBinding
import com.zennenor.android.icm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {
    /**
     * Wrapping the application in AppTheme gives the layouts theme attributes to resolve while
     * they inflate.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    private val parent = FrameLayout(inflater.context)

    /**
     * Filled by check() across all three groups and asserted empty only once, at the end of the
     * test.
     */
    private val failures = mutableListOf<String>()

    // Every view field the binding declares is set, so bind() found each id with its class;
    // a failure is noted and the next binding still runs
    private fun check(name: String, make: () -> Any?) {
        try {
            val binding = make()!!
            // Java's fields lists public fields, inherited ones included, and the generated
            // bindings hold their views in such fields.
            for (f in binding.javaClass.fields) {
                // Nested bindings of included layouts count as well, so a broken include shows up
                // under the outer binding's name.
                if (View::class.java.isAssignableFrom(f.type) || ViewBinding::class.java.isAssignableFrom(f.type)) {
                    assertNotNull("$name.${f.name}", f.get(binding))
                }
            }
        } catch (e: Throwable) {
            // Reflection wraps the real error in InvocationTargetException. Walking to the deepest
            // cause records the inflation error itself, for example a missing view class, instead
            // of the wrapper.
            var cause = e
            while (cause.cause != null) cause = cause.cause!!
            failures.add("$name: $cause")
        }
    }

    @Test
    fun everyBindingInflatesItsLayout() {
        val inflated = listOf(
            ActionAckListBinding::class.java, AlarmOutItemBinding::class.java, AudioFileItemBinding::class.java,
            CalendarViewBinding::class.java, DeviceSelectItemBinding::class.java, EventItemBinding::class.java,
            GotoActivityBinding::class.java, IcmHybridWebviewBinding::class.java, InexDeviceItemBinding::class.java,
            InexLayoutItemBinding::class.java, InexOtpWebviewBinding::class.java, InexServiceBinding::class.java,
            IntercomIncomingBinding::class.java, NetworkServiceItemBinding::class.java,
            NetworkServiceScanBinding::class.java, PageRecyclerViewBinding::class.java, PasswordBinding::class.java,
            PushListBinding::class.java, SettingActivityBinding::class.java, SettingLicenseActivityBinding::class.java,
            SiteAddActivityBinding::class.java, SiteAddQrActivityBinding::class.java, SiteEditItemBinding::class.java,
            SiteIotItemBinding::class.java, SiteItemBinding::class.java, TfaItemBinding::class.java,
            VaDisplayItemBinding::class.java, WebLiveAudioBinding::class.java, WidgetConfigureBinding::class.java,
            WidgetListItemBinding::class.java, AckItemBinding::class.java, OsdCellBinding::class.java,
            DialogAccountBinding::class.java, DialogDeviceListBinding::class.java, DialogSiteNameBinding::class.java)
        for (c in inflated) {
            // The first public method named inflate with three parameters is the inflate(inflater,
            // parent, attach) form. It is static, so invoke gets a null receiver.
            val three = c.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
            check(c.simpleName) {
                // Passing false makes the parent only supply layout parameters and gain no
                // children. Classes without the three-argument form fall back to
                // inflate(LayoutInflater).
                three?.invoke(null, inflater, parent, false)
                    ?: c.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            }
        }
        // Bindings of included layouts only offer bind()
        val included = mapOf(
            CommonTopBarBinding::class.java to R.layout.layout_common_top_bar,
            TitleLayoutBinding::class.java to R.layout.layout_title_layout,
            ScreenTopBarBinding::class.java to R.layout.layout_view_screen_top_bar,
            PlayControlBinding::class.java to R.layout.layout_view_play_control,
            PtzArrowSetBinding::class.java to R.layout.layout_view_ptz_arrow_set,
            PtzButtonSetBinding::class.java to R.layout.layout_view_ptz_button_set,
            SmartFilterBinding::class.java to R.layout.layout_view_smart_filter)
        for ((c, layout) in included) {
            // The static bind(View) looks up each id in the freshly inflated view. A missing id or
            // a wrong class fails inside bind and lands in failures.
            check(c.simpleName) { c.getMethod("bind", View::class.java).invoke(null, inflater.inflate(layout, parent, false)) }
        }
        // The data-binding screen layout (with the panic-recording view) goes through the mapper
        check("ScreenBindingImpl") {
            // DataBindingUtil finds the generated implementation through the data-binding mapper.
            // A null result fails at the !! in check().
            DataBindingUtil.inflate<ScreenBindingBase>(inflater, R.layout.layout_activity_screen, parent, false)
        }
        // Comparing against an empty list puts every recorded failure into the assertion message.
        assertEquals(emptyList<String>(), failures)
    }
}
