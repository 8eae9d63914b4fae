/*
 * Wraps the inflated calendar layout and gives typed access to its scroll root, the calendar, the
 * title text and the previous and next image views. Callers either use one of the two inflate
 * overloads, which both end in bind, or pass an already inflated view straight to bind. bind looks
 * up each child by ID in a fixed order and stops at the first one that is absent, throwing an
 * exception that names that ID. When every view is found it builds a binding whose fields never
 * change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class CalendarViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCalendarView calendar;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView nextButton;

  @NonNull
  public final AppCompatImageView prevButton;

  private CalendarViewBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCalendarView customizedCalendar,
      @NonNull AppCompatTextView customizedCalendarTtitle,
      @NonNull AppCompatImageView customizedcalendarNext,
      @NonNull AppCompatImageView customizedcalendarPrev) {
    this.rootView = rootView;
    this.calendar = customizedCalendar;
    this.title = customizedCalendarTtitle;
    this.nextButton = customizedcalendarNext;
    this.prevButton = customizedcalendarPrev;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root's layout parameters from the layout
    // file are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout's own root rather than the
    // parent. When attaching is requested, the next lines do it by hand, and the root can still be
    // passed to bind.
    View root = inflater.inflate(R.layout.layout_view_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A break leaves this labeled block as soon as a lookup returns null, and id still holds the
    // ID that failed, which the code after the block reports. Reaching the return inside the block
    // means all four views were found.
    missingId: {
      id = R.id.customizedCalendar;
      MaterialCalendarView customizedCalendar = ViewBindings.findChildViewById(rootView, id);
      if (customizedCalendar == null) {
        break missingId;
      }

      id = R.id.customizedCalendarTtitle;
      AppCompatTextView customizedCalendarTtitle = ViewBindings.findChildViewById(rootView, id);
      if (customizedCalendarTtitle == null) {
        break missingId;
      }

      id = R.id.customizedcalendarNext;
      AppCompatImageView customizedcalendarNext = ViewBindings.findChildViewById(rootView, id);
      if (customizedcalendarNext == null) {
        break missingId;
      }

      id = R.id.customizedcalendarPrev;
      AppCompatImageView customizedcalendarPrev = ViewBindings.findChildViewById(rootView, id);
      if (customizedcalendarPrev == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a NestedScrollView; any other root type throws
      // ClassCastException here instead of the missing-view exception.
      return new CalendarViewBinding((NestedScrollView) rootView, customizedCalendar,
          customizedCalendarTtitle, customizedcalendarNext, customizedcalendarPrev);
    }
    // For a missing calendar the message ends with a name like
    // "com.zennenor.android.icm:id/customizedCalendar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
