/*
 * Checks under Robolectric that OsdGridLayout builds a size-by-size grid of OsdCellBinding cells,
 * and that its setters drive each cell's views: camera names, state images, time text, counters
 * and the audio icon. It also checks that toggleOsd hides and restores them. Each assertion reads
 * a cell back through cell(i), which binds the child view at that index, so it looks at the views
 * the grid really holds.
 */
package app.osd

import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.ui.binding.OsdCellBinding
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OsdGridLayoutTest {
    private val osd = OsdGridLayout(ApplicationProvider.getApplicationContext(), FrameLayout(ApplicationProvider.getApplicationContext()))
    private val time = RpStruct.DateTime.newBuilder().setYear(2026).setMonth(12).setDay(1).setHour(10).setMinute(11).setSecond(12).build()

    private fun cell(i: Int) = OsdCellBinding.bind(osd.getChildAt(i))
    private fun names() = (0 until osd.childCount).map { cell(it).cameraName.text.toString() }

    @Test
    fun layoutsShowNamesStatesTimeCountersAndToggle() {
        // Sizes 1 to 4 give 1, 4, 9 and 16 children, so a size of n always yields n squared cells.
        for (size in 1..4) {
            osd.setLayout(size, 0, 3)
            assertEquals(size * size, osd.childCount)
        }
        osd.setLayout(2, 0, 3)
        // With a first camera of 0 and a count of 3, the 2x2 grid names three cells from CAM 1 and
        // leaves the fourth name empty.
        assertEquals(listOf("CAM 1", "CAM 2", "CAM 3", ""), names())

        osd.setCameraState(1, RpType.CameraState.CAMERA_STATE_VIDEO_LOSS)
        assertEquals(View.VISIBLE, cell(1).stateImage.visibility)
        osd.setCameraState(2, RpType.CameraState.CAMERA_STATE_ACTIVE)
        assertEquals(View.VISIBLE, cell(2).activeIndicator.visibility)
        // An active camera shows the active indicator and makes the state image INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, cell(2).stateImage.visibility)

        osd.setTime(0, time)
        // The 2x2 grid shows the full date and time; the 3x3 grid in the next test shows only the
        // clock time.
        assertEquals("2026-12-01 10:11:12", cell(0).timeText.text.toString())
        osd.setCounters(true, 0, 5, 6, 7, true)
        assertEquals(listOf("5", "6", "7"), listOf(cell(0).counterText, cell(0).streamCountText, cell(0).dropCountText).map { it.text.toString() })
        // A false first argument hides the counter block as GONE, whatever the counts.
        osd.setCounters(false, 1, 5, 6, 7, true)
        assertEquals(View.GONE, cell(1).counterLayout.visibility)

        osd.setAudioIcon(0, true)
        // toggleOsd returns the new shown state, so false means hidden. Names and icons become
        // INVISIBLE, while a counter block that was already GONE stays GONE.
        assertFalse(osd.toggleOsd())
        assertEquals(View.INVISIBLE, cell(0).cameraName.visibility)
        assertEquals(View.INVISIBLE, cell(0).audioIcon.visibility)
        assertEquals(View.GONE, cell(1).counterLayout.visibility)
        // audio enabled while the OSD is hidden shows once it is back
        osd.setAudioIcon(2, true)
        assertTrue(osd.toggleOsd())
        assertEquals(View.VISIBLE, cell(2).audioIcon.visibility)
    }

    @Test
    fun sameSizeLayoutReusesCells() {
        osd.setLayout(3, 0, 9)
        val first = osd.getChildAt(0)
        osd.setTime(0, time)
        assertEquals("10:11:12", cell(0).timeText.text.toString())

        // The size is unchanged, so the same child views are kept. Only cameras 7 and 8 are named
        // from a first of 6 and a count of 8, and the time set before is cleared.
        osd.setLayout(3, 6, 8)
        assertSame(first, osd.getChildAt(0))
        assertEquals(listOf("CAM 7", "CAM 8", "", "", "", "", "", "", ""), names())
        assertEquals("", cell(0).timeText.text.toString())
    }
}
