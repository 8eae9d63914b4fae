/*
 * Maps layout resource ids and view tags to generated data-binding classes for two layouts.
 * getDataBinder turns the layout id into a small internal code through layoutCodes, checks the
 * root view's tag, and builds ScreenBindingImpl or PanicRecordingBinding. getLayoutId goes the
 * other way, from tag to layout id, and convertBrIdToString maps binding-variable ids to names.
 * collectDependencies hands the data-binding framework the base adapters mapper as well.
 */
package com.zennenor.android.rasmobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.PanicRecordingBinding;
import app.ui.binding.ScreenBindingImpl;

import com.zennenor.android.icm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps each layout resource id to code 1 or 2. SparseIntArray.get returns 0 for a missing key,
     * so the later "> 0" tests mean the layout belongs to this mapper.
     */
    private static final SparseIntArray layoutCodes = new SparseIntArray(2);

    static {
        layoutCodes.put(R.layout.layout_activity_screen, 1);
        layoutCodes.put(R.layout.layout_view_panic_recording, 2);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutCodes.get(layoutId);
        if(localizedLayoutId > 0) {
            // A known layout must have a binding tag on its root view; an untagged view throws
            // rather than returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The tag must match exactly, including the "_0" suffix. Any other tag throws
                    // IllegalArgumentException, while an unknown layout id falls through to null.
                    if("layout/layout_activity_screen_0".equals(tag)) {
                        return new ScreenBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_activity_screen is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/layout_view_panic_recording_0".equals(tag)) {
                        return new PanicRecordingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_view_panic_recording is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutCodes.get(layoutId);
        // Only the first view's tag is checked. An untagged first view throws, and every other
        // path returns null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 is "_all"; an id not in the table gives null from SparseArray.get.
        return BrIdLookup.brIds.get(localId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag, or one missing from the table, gives 0.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutIdLookup.layoutIds.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * This nested class holds its table, so the map is filled only when getLayoutId first reads
     * it.
     */
    private static class LayoutIdLookup {

        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(2);

        static {
            layoutIds.put("layout/layout_activity_screen_0", R.layout.layout_activity_screen);
            layoutIds.put("layout/layout_view_panic_recording_0", R.layout.layout_view_panic_recording);
        }
    }

    private static class BrIdLookup {

        static final SparseArray<String> brIds = new SparseArray<String>(3);

        static {
            brIds.put(0, "_all");
            brIds.put(1, "intercomViewModel");
            brIds.put(2, "viewModel");
        }
    }
}
