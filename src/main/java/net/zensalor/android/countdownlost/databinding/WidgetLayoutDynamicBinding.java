/*
 * Wraps the widget_layout_dynamic resource, whose root LinearLayout is the only view exposed.
 * inflate builds it and may add it to a parent, then bind casts the root. No children are looked
 * up by id.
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

public final class WidgetLayoutDynamicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout widgetRoot;

  private WidgetLayoutDynamicBinding(@NonNull LinearLayout rootView,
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
  public static WidgetLayoutDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLayoutDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, and the view is added by hand only when attachToParent is
    // true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_layout_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLayoutDynamicBinding bind(@NonNull View rootView) {
    // Fails fast on a null view instead of letting the cast below pass null into both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view is not a LinearLayout.
    LinearLayout widgetRoot = (LinearLayout) rootView;

    return new WidgetLayoutDynamicBinding((LinearLayout) rootView, widgetRoot);
  }
}
