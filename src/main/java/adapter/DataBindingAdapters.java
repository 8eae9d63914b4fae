package adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Binding adapters the screen layout's binding calls. */
public final class DataBindingAdapters {
    private DataBindingAdapters() {
    }

    /** Sets the alpha (0..255) of the view's background. */
    public static void setBackgroundAlpha(View view, int alpha) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }
}
