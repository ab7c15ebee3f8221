/*
 * Asks the user for an IP address in the setting_dialog layout and hands the result to a listener.
 * OK with empty text shows an alert and keeps the dialog open; any other text goes to onClicked
 * and closes the dialog. Cancel calls onCancelClicked and closes it. setDialogListener must be
 * called before either button is pressed.
 */
package com.obvito.cornWebPdaB;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SettingDialog extends Dialog {

    private Button ok;
    private Button cancel;
    private EditText editText;
    private CustomDialogListener customDialogListener;
    private Context context;

    public SettingDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_dialog);

        ok = findViewById(R.id.OK);
        editText = findViewById(R.id.ip);
        cancel = findViewById(R.id.CANCEL);

        // Back can also dismiss the dialog, and in that case neither listener method is called.
        setCancelable(true);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String rtn = editText.getText().toString();
                // Only the exact empty string is rejected; whitespace or malformed addresses are
                // passed on unchanged.
                if ("".equals(rtn)) {

                    showMessage("Ip를 입력하세요");

                } else {

                    customDialogListener.onClicked(rtn);
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogListener.onCancelClicked();
                dismiss();
            }
        });
    }
    //DialogListener 인터페이스 정의
    public interface CustomDialogListener {
        void onClicked(String ip);

        void onCancelClicked();
    }

    //호출할 리스너 초기화
    public void setDialogListener(CustomDialogListener customDialogListener) {
        this.customDialogListener = customDialogListener;
    }

    /**
     * The alert is built on the stored context and stacks above this dialog; its confirm button
     * does nothing beyond closing the alert.
     */
    public void showMessage(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("안내");
        dialog.setMessage(msg);
        dialog.setIcon(
                android.R.drawable.ic_lock_silent_mode_off);
        dialog.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialogInterface, int i) {
                    } });
        AlertDialog ad = dialog.create();
        ad.show();
    }

} // SettingDialog
