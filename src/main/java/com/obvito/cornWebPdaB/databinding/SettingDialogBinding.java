/*
 * Binds the setting_dialog layout to typed fields: the CANCEL and OK buttons, the ip EditText, and
 * two TextViews, ipNm and title, under a LinearLayout root. bind finds each view by id. It either
 * returns a binding holding all five or throws, naming the first one that is missing.
 */
package com.obvito.cornWebPdaB.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvito.cornWebPdaB.R;

public final class SettingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button CANCEL;

  @NonNull
  public final Button OK;

  @NonNull
  public final EditText ip;

  @NonNull
  public final TextView ipNm;

  @NonNull
  public final TextView title;

  private SettingDialogBinding(@NonNull LinearLayout rootView, @NonNull Button CANCEL,
      @NonNull Button OK, @NonNull EditText ip, @NonNull TextView ipNm, @NonNull TextView title) {
    this.rootView = rootView;
    this.CANCEL = CANCEL;
    this.OK = OK;
    this.ip = ip;
    this.ipNm = ipNm;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the layout parameters come from parent, then adds the root by
   * hand only when asked.
   */
  @NonNull
  public static SettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of checks is CANCEL, OK, ip, ip_nm, title. id is reassigned before each lookup, so
   * after a break it still names the missing view, and getResourceName turns it into the text of
   * the NullPointerException.
   */
  @NonNull
  public static SettingDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.CANCEL;
      Button CANCEL = ViewBindings.findChildViewById(rootView, id);
      if (CANCEL == null) {
        break missingId;
      }

      id = R.id.OK;
      Button OK = ViewBindings.findChildViewById(rootView, id);
      if (OK == null) {
        break missingId;
      }

      id = R.id.ip;
      EditText ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.ip_nm;
      TextView ipNm = ViewBindings.findChildViewById(rootView, id);
      if (ipNm == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast of the root to LinearLayout throws
      // for any other view type.
      return new SettingDialogBinding((LinearLayout) rootView, CANCEL, OK, ip, ipNm, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
