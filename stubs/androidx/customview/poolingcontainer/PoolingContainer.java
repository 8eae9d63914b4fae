/*
 * Stand-in for androidx.customview:customview-poolingcontainer (not served), which RecyclerView 1.4 calls.
 * Only the three members RecyclerView uses. Pooling-container listeners are registered only by Compose
 * views, which this app has none of, so releasing calls nobody.
 */
package androidx.customview.poolingcontainer;

import android.view.View;
import android.view.ViewGroup;

public final class PoolingContainer {
    private PoolingContainer() {
    }

    public static void setPoolingContainer(View view, boolean isPoolingContainer) {
    }

    public static void callPoolingContainerOnRelease(View view) {
    }

    public static void callPoolingContainerOnReleaseForChildren(ViewGroup viewGroup) {
    }
}
