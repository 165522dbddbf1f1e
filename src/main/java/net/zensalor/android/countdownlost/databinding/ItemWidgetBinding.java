/*
 * Holds typed references to one row of the item_widget layout: an event colour image, an event
 * container, and text views for countdown, date and name. inflate creates the row, optionally adds
 * it to a parent, and then hands it to bind. bind checks every child by id and requires the root
 * itself to be a RelativeLayout.
 */
package net.zensalor.android.countdownlost.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zensalor.android.countdownlost.R;

public final class ItemWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewEventColor;

  @NonNull
  public final LinearLayout linearLayoutEvent;

  @NonNull
  public final TextView textViewEventCountdown;

  @NonNull
  public final TextView textViewEventDate;

  @NonNull
  public final TextView textViewEventName;

  /**
   * The same object as rootView, because bind fills both from the single root view it receives.
   */
  @NonNull
  public final RelativeLayout widgetItem;

  private ItemWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewEventColor, @NonNull LinearLayout linearLayoutEvent,
      @NonNull TextView textViewEventCountdown, @NonNull TextView textViewEventDate,
      @NonNull TextView textViewEventName, @NonNull RelativeLayout widgetItem) {
    this.rootView = rootView;
    this.imageViewEventColor = imageViewEventColor;
    this.linearLayoutEvent = linearLayoutEvent;
    this.textViewEventCountdown = textViewEventCountdown;
    this.textViewEventDate = textViewEventDate;
    this.textViewEventName = textViewEventName;
    this.widgetItem = widgetItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the resource's root element have no container to
    // be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is always inflated detached and added afterwards only on request. With
    // attachToParent true and a null parent, the call fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and the first null ends the search, leaving id set to the
    // missing view for the error message below.
    missingId: {
      id = R.id.imageViewEventColor;
      ImageView imageViewEventColor = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEventColor == null) {
        break missingId;
      }

      id = R.id.linearLayoutEvent;
      LinearLayout linearLayoutEvent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEvent == null) {
        break missingId;
      }

      id = R.id.textViewEventCountdown;
      TextView textViewEventCountdown = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventCountdown == null) {
        break missingId;
      }

      id = R.id.textViewEventDate;
      TextView textViewEventDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventDate == null) {
        break missingId;
      }

      id = R.id.textViewEventName;
      TextView textViewEventName = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventName == null) {
        break missingId;
      }

      // This cast runs only after all five children were found, so a non-RelativeLayout root
      // throws ClassCastException even though every lookup succeeded.
      RelativeLayout widgetItem = (RelativeLayout) rootView;

      return new ItemWidgetBinding((RelativeLayout) rootView, imageViewEventColor,
          linearLayoutEvent, textViewEventCountdown, textViewEventDate, textViewEventName,
          widgetItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
