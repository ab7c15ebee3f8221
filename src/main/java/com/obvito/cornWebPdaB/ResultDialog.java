/*
 * Shows a message dialog built from the result_dialog layout, with an OK button that dismisses it.
 * The title depends on RTN: -1 and 0 select fixed error and confirmation titles, and any other
 * value shows the title field. Only the (context, RST, RTN) constructor sets RTN; the others keep
 * -2, so they show title, which stays null for the first two constructors.
 */
package com.obvito.cornWebPdaB;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultDialog extends Dialog implements android.view.View.OnClickListener {
    private static final int LAYOUT = R.layout.result_dialog;

    private String name;
    private String title;
    private String msg;
    private Context context;
    /**
     * -2 is the default meaning no result code, which sends onCreate to the plain title path and
     * onClick to the dismiss-only path.
     */
    private Integer RTN = -2;

    private Button ok;
    private TextView tvmsg;
    private TextView tvtitle;

    private CustomDialogListener customDialogListener;

    public ResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ResultDialog(Context context, String name){
        super(context);
        this.context = context;
        this.name = name;
    }
    public ResultDialog(Context context, String RST, int RTN){
        super(context);
        this.context = context;
        this.msg = RST;
        this.RTN = RTN;
    }
    public ResultDialog(Context context, String title, String msg) {
        super(context);
        this.context = context;
        this.title = title;
        this.msg = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(LAYOUT);

        tvtitle = findViewById(R.id.title);
        tvmsg = findViewById(R.id.message);
        ok = findViewById(R.id.OK);

        setCancelable(true);

        ok.setOnClickListener(this);


        if (RTN == -1) {
            tvtitle.setText("오 류");
            tvmsg.setText(msg);
        } else if (RTN == 0) {
            tvtitle.setText("확 인");
            tvmsg.setText(msg);
        } else {
            tvtitle.setText(title);
            tvmsg.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // For RTN 0 or -1 the listener is called before dismissing, so setDialogListener must have
        // been called first; any other value only dismisses.
        switch (RTN) {
            case 0 :
                customDialogListener.onClicked();
                dismiss();
                break;
            case -1:
                customDialogListener.onClicked();
                dismiss();
            default:
                dismiss();
                break;
        }
    }

    //DialogListener 인터페이스 정의
    public interface CustomDialogListener {
        void onClicked();

    }

    //호출할 리스너 초기화
    public void setDialogListener(CustomDialogListener customDialogListener) {
        this.customDialogListener = customDialogListener;
    }
}
