/*
 * Shows the custom_progress_bar layout as a title-free dialog while work is in progress.
 */
package com.obvito.cornWebPdaB;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

// 서버 접속 or 인식중 이미지
public class RunDialog extends Dialog {

    public RunDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_bar);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
