package adapter;

import android.view.View;

/** Binding adapters the screen layout's binding calls. */
public final class DataBindingAdapters {
    private DataBindingAdapters() {
    }

    /** Sets the alpha (0..255) of the view's background. */
    public static void setBackgroundAlpha(View view, int alpha) {
        view.getBackground().mutate().setAlpha(alpha);
    }
}
