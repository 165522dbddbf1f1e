/*
 * Wraps the widget_layout_stats_4x2 resource and exposes only its root LinearLayout. inflate
 * creates the view and can add it to a parent before bind casts it. No child lookups are made.
 */
package net.zensalor.android.countdownlost.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.zensalor.android.countdownlost.R;

public final class WidgetLayoutStats4x2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout widgetRoot;

  private WidgetLayoutStats4x2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout widgetRoot) {
    this.rootView = rootView;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLayoutStats4x2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment to the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLayoutStats4x2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding to the parent happens after inflation only when requested; a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.widget_layout_stats_4x2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLayoutStats4x2Binding bind(@NonNull View rootView) {
    // A null view is rejected here, before the cast could store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout makes this cast throw ClassCastException.
    LinearLayout widgetRoot = (LinearLayout) rootView;

    return new WidgetLayoutStats4x2Binding((LinearLayout) rootView, widgetRoot);
  }
}
