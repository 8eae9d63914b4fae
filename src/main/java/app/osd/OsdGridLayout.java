/*
 * Draws an on-screen display as a grid of size×size inflated cells over the parent FrameLayout,
 * plus a centered message TextView added to that same parent. Each cell shows a camera name,
 * subtitle, time, type and audio icons, a state image, an active indicator, counters and
 * statistics. The constructor attaches both views, setLayout builds or reuses the cells for a
 * window of camera positions, and the per-cell setters address cells by 0-based child index
 * through getChildAt. The osdVisible flag is shared: setOSD writes it, and setLayout, setAudioIcon
 * and setOsdType read it so that new or changed cells match the current display state.
 */
package app.osd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.zennenor.android.icm.R;
import com.zennenor.android.redx.rp.RpStruct;
import com.zennenor.android.redx.rp.RpType;
import com.zennenor.android.rasmobile.util.FormatUtil;
import com.zennenor.android.rasmobile.util.SiteImageLoader;
import com.zennenor.android.rasmobile.util.layout.LayoutMode;

import state.AppState;
import app.ui.binding.OsdCellBinding;

public final class OsdGridLayout extends GridLayout {

    /**
     * toggleOsd flips the OSD only while this equals 1.
     */
    private int sizeMode = 1;
    /**
     * setOSD writes this flag. setLayout reapplies it to rebuilt cells, and the icon setters check
     * it before showing an icon.
     */
    private boolean osdVisible = true;
    /**
     * Grid mode from the last setLayout call. formatTime switches to the compact time form for any
     * mode other than 1x1 and 2x2.
     */
    private LayoutMode layout = LayoutMode.LAYOUT_1X1;

    /**
     * State images chosen by setCameraState. On TV all three are replaced with the inactive image.
     */
    private Drawable inactiveDrawable;
    private Drawable notConnectedDrawable;
    private Drawable videoLossDrawable;

    private TextView messageView;

    /**
     * Alpha given to every state image: 0.3 on phones and 1.0 on TV, so TV images are drawn fully
     * opaque.
     */
    private float dimAlpha;

    public OsdGridLayout(Context context, FrameLayout parent) {
        super(context);

        inactiveDrawable = ContextCompat.getDrawable(context, R.drawable.ic_02_screen_inactive);
        notConnectedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_02_screen_not_connected);
        videoLossDrawable = ContextCompat.getDrawable(context, R.drawable.ic_02_screen_video_loss);

        dimAlpha = 0.3f;
        this.osdVisible = true;
        // On TV every camera state shows the same inactive image at full opacity.
        if (AppState.INSTANCE.isTv()) {
            inactiveDrawable = ContextCompat.getDrawable(context, R.drawable.ic_02_screen_inactive);
            notConnectedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_02_screen_inactive);
            videoLossDrawable = ContextCompat.getDrawable(context, R.drawable.ic_02_screen_inactive);
            dimAlpha = 1.0f;
        }

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setOrientation(GridLayout.HORIZONTAL);
        // Adding the grid and then bringing it to front draws it above any siblings already in the
        // parent.
        parent.addView(this);
        bringToFront();

        /* Add Message */
        this.messageView = new TextView(context);
        this.messageView.setGravity(Gravity.CENTER);
        this.messageView.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.messageView.setLayoutParams(params);
        parent.addView(messageView);
        this.messageView.bringToFront();
        // Stays hidden until setMessage is called. setOSD also sets its visibility.
        this.messageView.setVisibility(View.GONE);
    }

    /**
     * Clears a cell's texts, hides both icons, removes centering padding and shows the inactive
     * image. The active indicator, counters and statistics are left as they were.
     */
    private void resetCell(int cell) {
        if (cell < 0 || cell > this.getChildCount()) {
            return;
        }
        OsdCellBinding osdCellBinding = OsdCellBinding.bind(this.getChildAt(cell));
        osdCellBinding.cameraName.setText("");
        osdCellBinding.subtitle.setText("");
        osdCellBinding.timeText.setText("");
        osdCellBinding.typeIcon.setVisibility(GONE);
        osdCellBinding.audioIcon.setVisibility(GONE);
        osdCellBinding.getRoot().setPadding(0, 0, 0, 0);
        osdCellBinding.stateImage.setVisibility(VISIBLE);
        osdCellBinding.stateImage.setImageDrawable(inactiveDrawable);
    }

    /**
     * Maps a 1-based cell number to a view id. Any number outside 2..16 falls to cameraOSDView01,
     * so for example cell 17 also gets cameraOSDView01.
     */
    private int getCellId(int cell) {
        int id = R.id.cameraOSDView01;
        switch (cell)
        {
            case 2: id = R.id.cameraOSDView02; break;
            case 3: id = R.id.cameraOSDView03; break;
            case 4: id = R.id.cameraOSDView04; break;
            case 5: id = R.id.cameraOSDView05; break;
            case 6: id = R.id.cameraOSDView06; break;
            case 7: id = R.id.cameraOSDView07; break;
            case 8: id = R.id.cameraOSDView08; break;
            case 9: id = R.id.cameraOSDView09; break;
            case 10: id = R.id.cameraOSDView10; break;
            case 11: id = R.id.cameraOSDView11; break;
            case 12: id = R.id.cameraOSDView12; break;
            case 13: id = R.id.cameraOSDView13; break;
            case 14: id = R.id.cameraOSDView14; break;
            case 15: id = R.id.cameraOSDView15; break;
            case 16: id = R.id.cameraOSDView16; break;
            default: break;
        }
        return id;
    }

    private String formatTime(RpStruct.DateTime dateTime) {
        return (layout != LayoutMode.LAYOUT_1X1 && layout != LayoutMode.LAYOUT_2X2)
                ? FormatUtil.INSTANCE.formatCompactTime(dateTime)
                : FormatUtil.INSTANCE.formatTime(dateTime);
    }

    /**
     * Returns the name text currently set by setCellName. Cells without a camera return an empty
     * string.
     */
    public String getCellTitle(int cell) {
        return OsdCellBinding.bind(this.getChildAt(cell)).cameraName.getText().toString();
    }

    public boolean isOsdVisible() {
        return osdVisible;
    }

    /**
     * Centers a content box inside the cell by giving it equal padding on opposite sides. The box
     * comes from CellSizes.fitSize for the given size.
     */
    public void applyCellPadding(int size, int cell, boolean excludeState) {
        View view = this.getChildAt(cell);
        if (view == null) {
            return;
        }

        // When excludeState is set and this size does not keep an aspect ratio, the padding is
        // cleared so the content fills the whole cell.
        if (excludeState && !CellSizes.INSTANCE.keepsAspectRatio(size)) {
            view.setPadding(0, 0, 0, 0);
            return;
        }

        /* Center layout */
        float width = view.getWidth();
        float height = view.getHeight();

        CellSizes.CellSize cellSize = CellSizes.INSTANCE.fitSize(size, width, height);

        // Example: if fitSize returns 800x450 for a 1000x500 cell, the padding becomes 100 left
        // and right and 25 top and bottom.
        int horizontal = (int) ((width - cellSize.width()) / 2.0f);
        int vertical = (int) ((height - cellSize.height()) / 2.0f);
        view.setPadding(horizontal, vertical, horizontal, vertical);
    }

    /**
     * Makes the statistics text visible and fills it with two lines: received and dropped totals,
     * each followed by its per-second rate.
     */
    public void setStatistics(int cell, StreamReceiver.StreamStats stats) {
        final OsdCellBinding osdCellBinding = OsdCellBinding.bind(this.getChildAt(cell));
        osdCellBinding.statsText.setVisibility(VISIBLE);
        osdCellBinding.statsText.setText(
                "recv: " + stats.received() + " (" + stats.receivedRate() + "/s)" + "\n" +
                        "drop:" + stats.dropped() + " (" + stats.dropRate() + "/s)");
    }

    /**
     * applyCellPadding pads symmetrically, so left padding equals right padding. An empty grid has
     * no child 0 and yields 0.
     */
    public int getFirstViewHorizontalPadding() {
        View view = this.getChildAt(0);
        return view == null ? 0 : view.getPaddingLeft();
    }

    public int getFirstViewVerticalPadding() {
        View view = this.getChildAt(0);
        return view == null ? 0 : view.getPaddingTop();
    }

    /**
     * size is the number of cells per side, from is the camera position shown in the first cell,
     * and cams is the number of cameras. Example: size 2, from 4, cams 6 gives cells 0 and 1
     * cameras 4 and 5, while cells 2 and 3 get empty names and state NONE.
     */
    public void setLayout(int size, int from, int cams) {
        // Captured before any rebuild so that the new cells can be given the current OSD
        // visibility at the end.
        boolean osd = this.osdVisible;
        int pos = 0;
        // Set first so that formatTime and the later calls see the new mode.
        this.layout = LayoutMode.Companion.forSize(size);

        // If the cell count already matches, the existing cells are reset and renamed in place.
        // This path returns without calling setOSD.
        if (this.getChildCount() == (size * size)) {
            /* Update cells */
            int n = this.getChildCount();
            for (int i = 0; i < n; i++) {
                resetCell(i);
                pos = from + i;
                if (pos < cams) {
                    this.setCellName(i, FormatUtil.INSTANCE.getCameraName(this.getContext(), pos));
                } else {
                    // On phones NONE yields no drawable, so the inactive image that resetCell just
                    // showed is hidden again. On TV the inactive image stays visible.
                    this.setCameraState(i, RpType.CameraState.CAMERA_STATE_NONE);
                    this.setCellName(i, "");
                }
            }
            return;
        }

        // The cell count differs, so all cells are discarded and inflated again.
        this.removeAllViews();
        // Converts dp to pixels. At density 2.0 this gives 54px for large icons and 40px for small
        // icons.
        int largeIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, getResources().getDisplayMetrics());
        int smallIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());

        LayoutMode mode = LayoutMode.Companion.forSize(size);
        this.setColumnCount(size);
        this.setRowCount(size);
        for (int i = 1; i <= size * size; i++) {
            // Inflating with attach set to true appends the cell as the next child. That makes its
            // child index i - 1, which is the index the setters below use.
            final OsdCellBinding cell = OsdCellBinding.inflate(LayoutInflater.from(getContext()), this, true);
            cell.getRoot().setId(getCellId(i));
            // Every new cell starts dimmed and showing the inactive image until a state is set.
            cell.stateImage.setAlpha(dimAlpha);
            cell.stateImage.setImageDrawable(this.inactiveDrawable);

            /* Icons are larger in the 1x1 and 2x2 layouts */
            if (mode == LayoutMode.LAYOUT_1X1 || mode == LayoutMode.LAYOUT_2X2) {
                cell.typeIcon.getLayoutParams().width = largeIconSize;
                cell.typeIcon.getLayoutParams().height = largeIconSize;
                cell.audioIcon.getLayoutParams().width = largeIconSize;
                cell.audioIcon.getLayoutParams().height = largeIconSize;
            } else {
                cell.typeIcon.getLayoutParams().width = smallIconSize;
                cell.typeIcon.getLayoutParams().height = smallIconSize;
                cell.audioIcon.getLayoutParams().width = smallIconSize;
                cell.audioIcon.getLayoutParams().height = smallIconSize;
            }

            // i is 1-based, so the first cell maps to camera position from.
            pos = from + i - 1;
            if (pos < cams) {
                this.setCellName(i - 1, FormatUtil.INSTANCE.getCameraName(this.getContext(), pos));
            } else {
                // The name is set before the state here. That keeps a covert subtitle written by
                // setCameraState from being cleared by setCellName.
                this.setCellName(i - 1, "");
                this.setCameraState(i - 1, RpType.CameraState.CAMERA_STATE_NONE);
            }
        }

        // Applies the captured OSD visibility to the new cells and to the message view.
        setOSD(osd);
    }

    public void setCellSubtitle(int cell, String title) {
        OsdCellBinding.bind(this.getChildAt(cell)).subtitle.setText(title);
    }

    /**
     * Enabling loads and tints the audio drawable. While the OSD is off the icon keeps its current
     * visibility, and a later setOSD shows it because it now has a drawable. Disabling clears the
     * drawable, so setOSD skips the icon afterwards.
     */
    public void setAudioIcon(int cell, boolean enable) {
        final OsdCellBinding osdCellBinding = OsdCellBinding.bind(this.getChildAt(cell));

        if (enable) {
            Drawable audioIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_02_osd_audio);
            osdCellBinding.audioIcon.setImageDrawable(audioIcon);
            osdCellBinding.audioIcon.setColorFilter(SiteImageLoader.INSTANCE.color(this.getContext(), R.attr.RC_main));
            if (osdVisible == false) {
                return;
            }
        } else {
            osdCellBinding.audioIcon.setImageDrawable(null);
        }

        osdCellBinding.audioIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * PTZ and FISHEYE set a tinted drawable and become visible only while the OSD is on. NONE
     * clears the drawable and hides the icon.
     */
    public void setOsdType(int cell, CameraInfo.OsdType type) {
        final OsdCellBinding osdCellBinding = OsdCellBinding.bind(this.getChildAt(cell));
        switch (type) {
            case PTZ: {
                final var ptz = ContextCompat.getDrawable(getContext(), R.drawable.ic_02_osd_ptz);
                osdCellBinding.typeIcon.setImageDrawable(ptz);
                osdCellBinding.typeIcon.setColorFilter(SiteImageLoader.INSTANCE.color(getContext(), R.attr.RC_main));
                if (osdVisible == false) {
                    return;
                }
                break;
            }
            case FISHEYE: {
                final var fisheye = ContextCompat.getDrawable(getContext(), R.drawable.ic_02_osd_fish);
                osdCellBinding.typeIcon.setImageDrawable(fisheye);
                osdCellBinding.typeIcon.setColorFilter(SiteImageLoader.INSTANCE.color(getContext(), R.attr.RC_main));
                if (osdVisible == false) {
                    return;
                }
                break;
            }
            case NONE: {
                osdCellBinding.typeIcon.setImageDrawable(null);
                osdCellBinding.typeIcon.setVisibility(View.GONE);
                return;
            }
            default:
                return;
        }
        osdCellBinding.typeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The counter row is shown only for playback. The enable flag decides whether the drop counter
     * inside it is shown. For non-playback the row is GONE, which setOSD leaves unchanged.
     */
    public void setCounters(boolean isPlayback, int cell, int counter, int streamCount, int dropCount, boolean enable) {
        OsdCellBinding osdCellBinding = OsdCellBinding.bind( getChildAt(cell));
        if (isPlayback) {
            osdCellBinding.counterLayout.setVisibility(View.VISIBLE);
            osdCellBinding.counterText.setText(String.valueOf(counter));
            osdCellBinding.streamCountText.setText(String.valueOf(streamCount));

            // Drop counter is shown only when enabled
            View dropLayout = osdCellBinding.dropLayout;
            if (enable) {
                dropLayout.setVisibility(View.VISIBLE);
                osdCellBinding.dropCountText.setVisibility(VISIBLE);
                osdCellBinding.dropCountText.setText(String.valueOf(dropCount));
            } else {
                dropLayout.setVisibility(View.GONE);
                osdCellBinding.dropCountText.setVisibility(GONE);
            }
        } else {
            osdCellBinding.counterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The text is replaced even when the message is hidden.
     */
    public void setMessage(boolean visible, String text) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        messageView.setText(text);
    }

    /**
     * Hides the state image first and shows it again only if the state maps to a drawable. COVERT1
     * shows a covert subtitle instead of an image. On phones NONE, INACTIVE, COVERT2 and UNKNOWN
     * show no image.
     */
    public void setCameraState(int cell, RpType.CameraState state) {
        final OsdCellBinding osdCellBinding = OsdCellBinding.bind(this.getChildAt(cell));
        osdCellBinding.stateImage.setVisibility(INVISIBLE);
        // Alpha is reapplied on every call so the image always uses the current dimAlpha.
        osdCellBinding.stateImage.setAlpha(dimAlpha);

        Drawable drawable = null;
        switch (state) {
            case CAMERA_STATE_VIDEO_LOSS:
                drawable = videoLossDrawable;
                break;
            case CAMERA_STATE_COVERT1:
                osdCellBinding.subtitle.setVisibility(VISIBLE);
                osdCellBinding.subtitle.setText(getContext().getString(R.string.RS_COVERT));
                break;
            case CAMERA_STATE_NOT_CONNECTED:
                drawable = notConnectedDrawable;
                break;

            case CAMERA_STATE_NONE:
            case CAMERA_STATE_INACTIVE:
            case CAMERA_STATE_COVERT2:
            case CAMERA_STATE_UNKNOWN:
                if (AppState.INSTANCE.isTv()) {
                    drawable = inactiveDrawable;
                }
                break;
            default:
                break;
        }

        // The active indicator is shown only for ACTIVE and is hidden for every other state.
        osdCellBinding.activeIndicator.setVisibility(state == RpType.CameraState.CAMERA_STATE_ACTIVE ? VISIBLE : GONE);
        osdCellBinding.stateImage.setImageDrawable(drawable);
        // A state image replaces the live overlay: the time is cleared and both icons are hidden.
        if (drawable != null) {
            osdCellBinding.timeText.setText("");
            osdCellBinding.typeIcon.setVisibility(GONE);
            osdCellBinding.audioIcon.setVisibility(GONE);
            osdCellBinding.stateImage.setVisibility(VISIBLE);
        }
    }

    /**
     * The time format follows the current layout mode, as chosen by formatTime.
     */
    public void setTime(int cell, RpStruct.DateTime dateTime) {
        OsdCellBinding.bind(this.getChildAt(cell)).timeText.setText(formatTime(dateTime));
    }

    /**
     * Setting a name also clears any subtitle, including the covert label written by
     * setCameraState.
     */
    public void setCellName(int cell, String title) {
        final OsdCellBinding osdCellBinding = OsdCellBinding.bind(this.getChildAt(cell));

        osdCellBinding.cameraName.setText(title);
        if (osdCellBinding.subtitle.getText().length() > 0) {
            osdCellBinding.subtitle.setText("");
        }
    }

    public void showActive(int count) {
        int cellCount = getChildCount();
        // The count is clamped to the number of cells. The indicator is shown on the first
        // count cells.
        if (count >= cellCount) {
            count = cellCount;
        }
        // Cells from index count onward keep whatever indicator visibility they already had.
        for (int i = 0; i < count; i++) {
            View osdView = this.getChildAt(i);
            OsdCellBinding.bind(osdView).activeIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hideActive(int cell) {
        View osdView = this.getChildAt(cell);
        final OsdCellBinding osdCellBinding = OsdCellBinding.bind(osdView);
        osdCellBinding.activeIndicator.setVisibility(View.GONE);
    }

    public void hideAllActive() {
        int cellCount = getChildCount();
        for (int i = 0; i < cellCount; i++) {
            View osdView = this.getChildAt(i);
            final OsdCellBinding osdCellBinding = OsdCellBinding.bind(osdView);
            osdCellBinding.activeIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the views keep their space and the cell contents do not
     * shift when toggled. State images, active indicators and statistics are not affected.
     */
    public void setOSD(boolean visible) {
        this.osdVisible = visible;

        int mode = visible ? VISIBLE : INVISIBLE;
        final int size = getChildCount();

        for (int i = 0; i < size; i++) {
            OsdCellBinding cell = OsdCellBinding.bind(this.getChildAt(i));
            cell.cameraName.setVisibility(mode);
            cell.timeText.setVisibility(mode);
            cell.typeIcon.setVisibility(mode);
            // An audio icon follows the OSD only while audio is enabled (it has a drawable).
            if (cell.audioIcon.getDrawable() != null) {
                cell.audioIcon.setVisibility(mode);
            }
            cell.subtitle.setVisibility(mode);
            // Counter rows follow the OSD only while they are not GONE, so rows hidden for
            // non-playback cells stay hidden.
            if (cell.counterLayout.getVisibility() != GONE) {
                cell.counterLayout.setVisibility(mode);
            }
        }

        // The message view follows the OSD, so setOSD(true) shows it even when no message text is
        // set.
        messageView.setVisibility(mode);
    }

    /**
     * Returns the resulting OSD state. This is unchanged when sizeMode is not 1.
     */
    public boolean toggleOsd() {
        if (sizeMode == 1) setOSD(!osdVisible);
        return osdVisible;
    }
}
