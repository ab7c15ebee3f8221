/*
 * Runs a server request on a worker thread behind a non-cancelable progress dialog, then delivers
 * the reply text to a registered CallBack. Call and HttpFileUpload both put the reply and its
 * service id into a Bundle and post it to the shared handler. The handler hides the dialog and
 * passes the reply through setReturn to the listener. The getResult helpers then read that reply,
 * a JSON array of objects, as a list of rows or as the first row's RTN or RST value.
 */
package com.obvito.cornWebPdaB;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Transaction {
    Activity mActivity;

    /**
     * A single listener receives the replies of both request methods, so svc_id is what tells them
     * apart.
     */
    private CallBack CallBackListener;

    public interface CallBack {
        void onCallBack(String svc_id, String rtnString);
    }

    final ContentValues values = new ContentValues();
    private String mSVC_ID = null;
    final RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
    final RunDialog mRunDialog;

    public Transaction(Activity context) {
        mActivity = context;
        mRunDialog = new RunDialog(mActivity);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds this
     * Transaction, and that thread must have one. The dialog and the listener are then touched on
     * that thread, not on the worker.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mRunDialog.hide();
            mRunDialog.setCancelable(true);
            Bundle bun = msg.getData();
            String ResultData = bun.getString("RESULT_DATA");
            String SVC_ID = bun.getString("SVC_ID");
            setReturn(SVC_ID, ResultData);
        }
    };

    /**
     * Addr is appended to GV.url with no separator added. The list is wrapped in a JSONArray and
     * handed to request() together with the values field.
     */
    public void Call(final String SvcID, String Addr, List list) throws Exception {
        final JSONArray lists = new JSONArray(list);
        final String url = GV.url + Addr;
        Log.d("sskk", "Server url====================>" + GV.url + Addr);

        mRunDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Blocks cancelling while the request runs; the handler makes the dialog cancelable again
        // when it hides it.
        mRunDialog.setCancelable(false);
        mRunDialog.show();

        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    String result = requestHttpURLConnection.request(url,
                            values, lists);
                    Bundle bun = new Bundle();
                    bun.putString("RESULT_DATA", result);
                    bun.putString("SVC_ID", SvcID);

                    // request() takes a timeout itself and gives null, which reaches the handler
                    // like any answer, so the dialog is hidden.
                    Message msg = handler.obtainMessage();
                    msg.setData(bun);
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    // Toasts must be shown on the UI thread
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity.getApplicationContext(), "타임아웃 관리자에게 문의하세요", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * A null reply becomes an empty string. Each % is escaped to %25 before decoding, so percent
     * signs pass through unchanged while + still decodes to a space: a+b%20 becomes a b%20. If no
     * listener has been set, the exception from the listener call ends in the catch and the reply
     * is dropped.
     */
    private void setReturn(String SVC_ID, String CallBackData) {
        try {
            if (CallBackData == null) {
                CallBackData = "";
            }
            CallBackData = URLDecoder.decode(CallBackData.replace("%", "%25"), "utf-8");
            CallBackListener.onCallBack(SVC_ID, CallBackData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallBackListener(CallBack Listener) {
        this.CallBackListener = Listener;
    }

    /**
     * Reads the reply as a JSON array of objects and returns the first object's RST value,
     * URL-decoded as UTF-8. Any failure gives the INTERNAL_CALL_ERROR string resource instead.
     * Failures include a null or unparsable reply, an empty array (list.get(0) throws) and a
     * missing RST key.
     */
    public String getResultMessage(String result) throws UnsupportedEncodingException {
        String rtn_msg;
        ObjectMapper mapper = new ObjectMapper();
        try {
            List<Map<String, Object>> list = mapper.readValue(result, new TypeReference<List<Map<String, Object>>>() {
            });
            Map<String, Object> map = list.get(0);
            rtn_msg = URLDecoder.decode(map.get("RST").toString(), "UTF-8");
        } catch (Exception e) {
            rtn_msg = mActivity.getResources().getString(R.string.INTERNAL_CALL_ERROR);
        }
        return rtn_msg;
    }

    /**
     * Parses the reply into a list of row maps. A null reply, or one that fails to parse, yields
     * an empty list, never null.
     */
    public List getResult(String ResultData) {

        ObjectMapper mapper = new ObjectMapper();
        List<Map<String, Object>> list = new ArrayList<>();
        if (ResultData == null) {
            return list;
        }
        try {
            list = mapper.readValue(ResultData, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same parse as getResult, except that an empty result returns null. Both [] and unparsable
     * text give null, while a null reply still gives an empty list.
     */
    public List getResultData(String ResultData) {

        ObjectMapper mapper = new ObjectMapper();
        List<Map<String, Object>> list = new ArrayList<>();
        if (ResultData == null) {
            return list;
        }
        try {
            list = mapper.readValue(ResultData, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.size() < 1) return null;

        return list;
    }

    /**
     * Returns the first row's RTN as an int, so [{"RTN":"0"}] gives 0. A null reply gives 1. Any
     * other failure gives -999, such as an empty array, a missing key, or a value like 1.0 that
     * Integer.parseInt rejects.
     */
    public int getResultValue(String result) {

        ObjectMapper mapper = new ObjectMapper();
        if (result == null) {
            return 1;
        }
        try {
            Log.d("sskk", "--------------------->" + result);
            List<Map<String, Object>> list = mapper.readValue(result, new TypeReference<List<Map<String, Object>>>() {
            });
            Map<String, Object> map = list.get(0);
            return Integer.parseInt(map.get("RTN").toString());

        } catch (Exception e) {
            e.printStackTrace();
            return -999;
        }
    }

    /**
     * Same flow as Call, but the worker calls HttpFileUpload on the connection with params and
     * fileName. Its reply reaches the same handler and listener under SvcID.
     */
    public void HttpFileUpload(final String SvcID, String Addr, final Map<String, Object> params, final String fileName) throws Exception {
        final String url = GV.url + Addr;

        mRunDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mRunDialog.setCancelable(false);
        mRunDialog.show();

        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    String result = requestHttpURLConnection.HttpFileUpload(url, params, fileName);
                    Bundle bun = new Bundle();
                    bun.putString("RESULT_DATA", result);
                    bun.putString("SVC_ID", SvcID);

                    Message msg = handler.obtainMessage();
                    msg.setData(bun);
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    // Toasts must be shown on the UI thread
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity.getApplicationContext(), "타임아웃 관리자에게 문의하세요", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    } // HttpFileUpload
}
