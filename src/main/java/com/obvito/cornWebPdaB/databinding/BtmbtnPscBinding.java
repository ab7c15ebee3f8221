/*
 * Binds the btmbtn_psc layout: a LinearLayout root holding three buttons, camera, close and save,
 * each exposed as a final field. inflate builds the view tree and hands it to bind, which looks up
 * each button before any binding is created.
 */
package com.obvito.cornWebPdaB.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvito.cornWebPdaB.R;

public final class BtmbtnPscBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button camera;

  @NonNull
  public final Button close;

  @NonNull
  public final Button save;

  private BtmbtnPscBinding(@NonNull LinearLayout rootView, @NonNull Button camera,
      @NonNull Button close, @NonNull Button save) {
    this.rootView = rootView;
    this.camera = camera;
    this.close = close;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtmbtnPscBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtmbtnPscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.btmbtn_psc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks camera, close and save in that order, and id always holds the id being checked. The
   * first one not found breaks out of the block, and its resource name goes into the
   * NullPointerException. For example, when camera exists but close does not, the message ends in
   * id/close.
   */
  @NonNull
  public static BtmbtnPscBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.camera;
      Button camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new BtmbtnPscBinding((LinearLayout) rootView, camera, close, save);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
