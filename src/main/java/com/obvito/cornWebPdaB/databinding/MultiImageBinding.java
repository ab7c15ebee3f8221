/*
 * Binds the multi_image layout: a LinearLayout root with two ImageViews (delete and image), four
 * RadioButtons and the RadioGroup rgPos, each kept in a final field. inflate creates the views and
 * bind resolves each child by id, failing fast if any is absent. A binding that is returned
 * therefore has every field non-null.
 */
package com.obvito.cornWebPdaB.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvito.cornWebPdaB.R;

public final class MultiImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RadioButton rbFl;

  @NonNull
  public final RadioButton rbFr;

  @NonNull
  public final RadioButton rbRl;

  @NonNull
  public final RadioButton rbRr;

  @NonNull
  public final RadioGroup rgPos;

  /**
   * Private, so instances come only from bind, which has already confirmed every view.
   */
  private MultiImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView delete,
      @NonNull ImageView image, @NonNull RadioButton rbFl, @NonNull RadioButton rbFr,
      @NonNull RadioButton rbRl, @NonNull RadioButton rbRr, @NonNull RadioGroup rgPos) {
    this.rootView = rootView;
    this.delete = delete;
    this.image = image;
    this.rbFl = rbFl;
    this.rbFr = rbFr;
    this.rbRl = rbRl;
    this.rbRr = rbRr;
    this.rgPos = rgPos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent after inflation, so parent must not be
   * null in that case.
   */
  @NonNull
  public static MultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.multi_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order delete, image, rb_fl, rb_fr, rb_rl, rb_rr, rg_pos among rootView's
   * descendants. The first miss stops the block, so with image and rg_pos both missing, the error
   * names only image. The error is a NullPointerException carrying the resource name of the
   * missing id.
   */
  @NonNull
  public static MultiImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rb_fl;
      RadioButton rbFl = ViewBindings.findChildViewById(rootView, id);
      if (rbFl == null) {
        break missingId;
      }

      id = R.id.rb_fr;
      RadioButton rbFr = ViewBindings.findChildViewById(rootView, id);
      if (rbFr == null) {
        break missingId;
      }

      id = R.id.rb_rl;
      RadioButton rbRl = ViewBindings.findChildViewById(rootView, id);
      if (rbRl == null) {
        break missingId;
      }

      id = R.id.rb_rr;
      RadioButton rbRr = ViewBindings.findChildViewById(rootView, id);
      if (rbRr == null) {
        break missingId;
      }

      id = R.id.rg_pos;
      RadioGroup rgPos = ViewBindings.findChildViewById(rootView, id);
      if (rgPos == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException for any other root type.
      return new MultiImageBinding((LinearLayout) rootView, delete, image, rbFl, rbFr, rbRl, rbRr,
          rgPos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
