/*
 * A WebView that controls the soft keyboard and how the input method starts for web fields. A flag
 * chooses between showing the keyboard and keeping it hidden. While it is hidden, every touch and
 * every call with false start a short main-thread loop that keeps closing the keyboard.
 * setKeyboard stores an input type and restarts input, and onCreateInputConnection applies that
 * type and gives the input method a numeric or English default mode based on the type's class.
 */
package com.obvito.cornWebPdaB;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView extends WebView implements View.OnTouchListener {

	/**
	 * Read by onTouchEvent and on each tick of the close loop, so a change made during a loop
	 * takes effect on the next tick.
	 */
	private Boolean  	mShowKeyBoard = true ;
	/**
	 * Created on first use on the main looper and then kept, so every loop runs on the UI thread
	 * and a new loop can cancel the previous one.
	 */
	private Handler mHandler;
	// Input type that setKeyboard gives the input connection; null keeps the field's own.
	private Integer mInputType;

	public BaseWebView(Context context) throws Exception {
		super(context);
	}

	public BaseWebView(Context context, AttributeSet attr) throws Exception {
		super(context, attr);
	}

	@Override
	public WebSettings getSettings() {
		return super.getSettings();
	}

	public void SetKeyBoardShow(boolean _show)
	{
		mShowKeyBoard = _show ;
		if(_show) openKeyboard();
		else ensureKeyboard();
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection ic = super.onCreateInputConnection(outAttrs);
		if (mInputType != null) outAttrs.inputType = mInputType;
		int type = outAttrs.inputType;

		// TYPE_MASK_CLASS keeps only the class bits. For example, a decimal field with
		// TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL = 0x2002 masks to 0x2 and gets the numeric
		// mode.
		int var = type & InputType.TYPE_MASK_CLASS;
		if (var == InputType.TYPE_CLASS_NUMBER) {
			Log.d("sskk","set IME Options is Number");
			outAttrs.privateImeOptions = "defaultInputmode=numeric;";
		} else {
			Log.d("sskk","set IME Options is English");
			outAttrs.privateImeOptions = "defaultInputmode=english         ;";
		}
		return  ic ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Starts the close loop before the WebView handles the touch, so a keyboard raised by
		// focusing a web field is closed again.
		if(!mShowKeyBoard ) ensureKeyboard();
		return super.onTouchEvent(event);
	}

	// Repeatedly closes the soft keyboard for a short period while it is meant to stay hidden.
	private void ensureKeyboard() {
		if(mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					if(!mShowKeyBoard) {
						closeKeyboard();
					}
					// Each tick schedules the next one 10 ms later, and only the stop runnable
					// ends the chain, so about ten ticks run in the 100 ms window.
					sendEmptyMessageDelayed(0, 10);
				}
			};
		}
		// Clears any earlier loop along with its pending stop, so each call restarts the full 100
		// ms window.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessage(0);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeCallbacksAndMessages(null);
			}
		}, 100);
	}

	public void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private void openKeyboard(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	public void setKeyboard(int inputType){
		mInputType = inputType;
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Restarting input makes the view build a new input connection, and
		// onCreateInputConnection applies mInputType to it.
		imm.restartInput(this);
	}

	@Override
	public void reload() {
		super.reload();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
