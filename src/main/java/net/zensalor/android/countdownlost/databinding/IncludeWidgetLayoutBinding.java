/*
 * Binds the views of the include_widget_layout resource to typed fields so callers reach the
 * empty-state text, settings button, list and launch frame without repeated id lookups. inflate
 * puts the layout's views into a required parent and passes that parent to bind. bind resolves
 * each child by id and builds the holder, and it can also be called on any view that already holds
 * these children.
 */
package net.zensalor.android.countdownlost.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zensalor.android.countdownlost.R;

public final class IncludeWidgetLayoutBinding implements ViewBinding {
  /**
   * Whatever view bind received; when reached through inflate it is the caller's parent, not a
   * view made here.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ImageButton imageSettings;

  @NonNull
  public final ListView listView;

  @NonNull
  public final FrameLayout widgetLaunchApp;

  private IncludeWidgetLayoutBinding(@NonNull View rootView, @NonNull TextView emptyView,
      @NonNull ImageButton imageSettings, @NonNull ListView listView,
      @NonNull FrameLayout widgetLaunchApp) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.imageSettings = imageSettings;
    this.listView = listView;
    this.widgetLaunchApp = widgetLaunchApp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because the two-argument inflate attaches the layout's views
    // straight into it, and that parent then becomes the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.include_widget_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static IncludeWidgetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a null result breaks out with id naming the first
    // missing view and skips the remaining lookups.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.imageSettings;
      ImageButton imageSettings = ViewBindings.findChildViewById(rootView, id);
      if (imageSettings == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.widgetLaunchApp;
      FrameLayout widgetLaunchApp = ViewBindings.findChildViewById(rootView, id);
      if (widgetLaunchApp == null) {
        break missingId;
      }

      return new IncludeWidgetLayoutBinding(rootView, emptyView, imageSettings, listView,
          widgetLaunchApp);
    }
    // Turns the numeric id into its resource name for the message; a missing list, for example, is
    // reported by its listView entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
