/*
 * Hosts a WebView app that loads its page from a server address kept in preferences under
 * CORN_SERVER_IP and mirrored in GV.url. SettingDialog asks for that address when none is stored
 * or when the settings icon is tapped. Page script calls into the activity through AndroidBridge,
 * registered as "Android", for keyboard control, toasts, sounds, the camera and a stored user ID.
 * The bridge calls page functions back with evaluateJavascript on the main thread. Camera results
 * return through launcher, which triggers the page's cameraCallback. JavaScript alert and confirm
 * boxes are replaced by native AlertDialogs that share the mAlertDialog field.
 */
package com.obvito.cornWebPdaB;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class MainActivity extends AppCompatActivity {
    BaseWebView wView;
    ImageView iv;
    ProgressBar pBar;
    AlertDialog mAlertDialog;
    Context mContext;
    AndroidBridge androidBridge;
    ActivityResultLauncher<Intent> launcher;
    // 짧은 효과음 재생용 SoundPool
    private SoundPool mSoundPool;
    /**
     * Sound IDs returned by SoundPool.load in onCreate and later passed to play by playSound.
     */
    int soundSuccess;
    int soundFail;

    /**
     * Window, in milliseconds, within which a second back press closes the activity.
     */
    private final long FINISH_INTERVAL_TIME = 2000;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always gives a huge interval and only shows the toast.
     */
    private long backPressedTime = 0;

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //카메라 권한
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            Log.d("sskk", "권한 설정 완료");
        } else {
            Log.d("sskk", "권한 설정 요청");
            // Request code 1 comes back to onRequestPermissionsResult, which only logs it.
            // onCreate goes on without waiting for the user's answer.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA ,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // The application context is handed to the bridge and the swipe listener, not the
        // activity.
        mContext = getApplicationContext();
        wView = findViewById(R.id.wView);

        iv = findViewById(R.id.iv_setting);
        // Tapping the settings icon lets the user change the server address at any time before
        // login hides the icon.
        iv.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                final SettingDialog setDialog = new SettingDialog(MainActivity.this);
                setDialog.setDialogListener(new SettingDialog.CustomDialogListener() {
                    @Override
                    public void onClicked(String data) {
                        // An empty entry is ignored, so the current page and stored address stay
                        // as they were.
                        if(!("").equals(data)){
                            GV.url = data;
                            PreferenceManager.setString(MainActivity.this, "CORN_SERVER_IP", data);
                            initWebView(data+"/");
                        }
                    }
                    @Override
                    public void onCancelClicked() {
                        return;
                    }
                });
                setDialog.show();
            }
        });

        pBar = findViewById(R.id.pBar);
        // The bar stays hidden until onPageStarted shows it.
        pBar.setVisibility(View.GONE);


        // 오디오 설정값을 지정 (알람 용도, sonification 컨텐츠)
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // SoundPool 객체 생성, 동시에 1개의 사운드 재생을 지정
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
        // sound 파일을 미리 메모리에 로드 한다.
        soundSuccess = mSoundPool.load(this, R.raw.success, 1);
        soundFail = mSoundPool.load(this, R.raw.err, 1);


        // The bridge gets the same web view that initWebView configures. It is added before any
        // loadUrl call so the first page already sees window.Android.
        androidBridge = new AndroidBridge(mContext, wView);
        wView.addJavascriptInterface(androidBridge, "Android");


        // Registration must happen in onCreate, before the activity starts, as the Activity Result
        // API requires. Only RESULT_OK tells the page; a cancelled camera screen gives no
        // callback.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == RESULT_OK){
                androidBridge.cameraCallback();
            }
        });



        GV.url = PreferenceManager.getString(this, "CORN_SERVER_IP");

        // With no stored address the page is not loaded at all until the dialog returns a
        // non-empty value.
        if(GV.url.equals("")){
            Toast.makeText(mContext, "서버접속 설정이 되지 않았습니다.", Toast.LENGTH_LONG).show();
            final SettingDialog setDialog = new SettingDialog(MainActivity.this);
            setDialog.setDialogListener(new SettingDialog.CustomDialogListener() {
                @Override
                public void onClicked(String data) {
                    if(!("").equals(data)){
                        GV.url = data;
                        PreferenceManager.setString(MainActivity.this, "CORN_SERVER_IP", data);
                        initWebView(data+"/");
                    }
                }
                @Override
                public void onCancelClicked() {
                    return;
                }
            });
            setDialog.show();

        } else {
            // The stored value is used as is, and initWebView appends the page path to it.
            initWebView(GV.url);
        }

    }


    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(R.menu.actionbar, menu);

        // Returning true makes the inflated actionbar menu visible.
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == R.id.refresh){
            // Reloads whatever page the WebView is showing, not necessarily the start page.
            wView.reload();
            return true;
        }

        // Items other than refresh fall through to the default handling.
        return super.onOptionsItemSelected(item);

    }



    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(String url){

        wView.getSettings().setDefaultTextEncodingName("UTF-8");

        WebSettings webSettings = wView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        wView.setWebViewClient(new WebViewClient() {

            @Override

            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted and the two error callbacks below keep the progress bar in step
                // with loading.
                pBar.setVisibility(View.VISIBLE);
            }

            @Override

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pBar.setVisibility(View.GONE);
                // Writes session cookies to persistent storage so a login can survive an app
                // restart.
                CookieManager.getInstance().flush();
                Log.d("sskk","Set Server url====================>" + url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView. Returning true tells WebView
                // the app has handled it, so no external browser opens.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @SuppressLint("ResourceType")
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("sskk","http errr" + GV.url);
                // Hides the bar so it does not stay up after a failed load, since onPageFinished
                // may not be the last callback seen.
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("sskk","errr" + GV.url);
                // Same as the HTTP error case, for network-level failures.
                pBar.setVisibility(View.GONE);
            }
        });



        WebSettings ws = wView.getSettings(); //WebSettings 얻어오기
        ws.setJavaScriptEnabled(true); //javascript 사용하도록 설정
        ws.setLoadWithOverviewMode(true); //view 화면에 맞게 컨텐츠를 사이즈 조정 하도록 함 (컨텐츠가 view 보다 크면 축소, 컨텐츠가 view 보다 작은면 그대로 표시)
        ws.setUseWideViewPort(true); //viewport 메타 태그 지원
        ws.setAllowContentAccess(true);

        // 웹 캐시 삭제
        wView.clearCache(true);
        wView.loadUrl(url + "/ui-pda/index.html");


        // This is the inner WebChromeClient class below, which supplies the native alert and
        // confirm dialogs.
        wView.setWebChromeClient(new WebChromeClient());

        // Horizontal swipes on the web view are forwarded to the page through the bridge's swipe
        // methods.
        wView.setOnTouchListener(new OnSwipeTouchListener(mContext, new OnSwipeTouchListener.TouchListener() {
            @Override
            public void onSwipeLeft() {
                Log.d("sskk","Swipe left");
                androidBridge.leftSwipe();
            }

            @Override
            public void onSwipeRight() {
                Log.d("sskk","Swipe Right");
                androidBridge.rightSwipe();
            }

        }));


    }


    final class AndroidBridge {
        /**
         * Created while onCreate builds the bridge on the main thread, so posted runnables run on
         * the UI thread.
         */
        public final Handler handler = new Handler();
        BaseWebView view;
        Context context;
        AndroidBridge(Context c, BaseWebView v){
            context = c;
            view = v;
        }
        @JavascriptInterface
        public void showKeyBoard(){
            view.SetKeyBoardShow(true);
        }
        @JavascriptInterface
        public void closeKeyBoard(){
            view.SetKeyBoardShow(false);
        }
        @JavascriptInterface
        public void setKeyBoard(int mod){
            // The mode value from the page is passed unchanged to BaseWebView.setKeyboard.
            view.setKeyboard(mod);
        }
        @JavascriptInterface
        public void alertMessage(String msg){
            Log.d("sskk", msg);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void rightSwipe(){
            handler.post(new Runnable() {
                public void run() {
                    // evaluateJavascript must be called on the UI thread, hence the post. The null
                    // callback means the result is ignored.
                    view.evaluateJavascript("nexacro.getApplication().rightSwipe()", null);
                }
            });
        }
        @JavascriptInterface
        public void leftSwipe(){
            handler.post(new Runnable() {
                public void run() {
                    view.evaluateJavascript("nexacro.getApplication().leftSwipe()", null);
                }
            });
        }
        @JavascriptInterface
        public void soundSuccess(){
            // true selects the success sound and false the failure sound.
            playSound(true);
        }
        @JavascriptInterface
        public void soundFail(){
            playSound(false);
        }
        @JavascriptInterface
        public void LoginFinish(){
            Log.d("sskk","LoginFinish...........");
            handler.post(new Runnable() {
                public void run() {
                    // Hiding the settings icon after login stops the server address being changed;
                    // reLoad shows it again.
                    iv.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void logOut(){
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
        @JavascriptInterface
        public void reLoad(){
            // Posting through wView also runs on the UI thread, like handler.post.
            wView.post(new Runnable() {
                @Override
                public void run() {
                    iv.setVisibility(View.VISIBLE);
                    wView.reload();
                }
            });
        }

        @JavascriptInterface
        public void cameraCallback(){
            handler.post(new Runnable() {
                public void run() {
                    view.evaluateJavascript("nexacro.getApplication().cameraCallback()", null);
                }
            });
        }

        @JavascriptInterface
        public  void showCamera(String dc_cd, String Gubun, String io_no, String user_id, String mode){
            Intent intent = new Intent(MainActivity.this, CameraActivity.class);
            intent.putExtra("DC_CD", dc_cd);
            intent.putExtra("GUBUN", Gubun);
            intent.putExtra("IO_NO", io_no);
            intent.putExtra("USER_ID", user_id);
            intent.putExtra("MODE", mode);
            // The five values travel to CameraActivity as extras under these keys. Its result
            // comes back to the launcher callback registered in onCreate.
            launcher.launch(intent);
        }

        @JavascriptInterface
        public  void setUserProfile(String UserID){
            Log.d("sskk","setUserProfile" + UserID);
            // Stored under "ID" so getUserProfile can return it to the page on a later run.
            PreferenceManager.setString(MainActivity.this, "ID", UserID);
        }
        @JavascriptInterface
        public String getUserProfile(){
            Log.d("sskk", "getUserProfile");
            // Returns the value synchronously to the page script that called it.
            return PreferenceManager.getString(MainActivity.this, "ID");
        }


    }


    // ALERT, CONFIRM 이벤트 처리를 위한 부분
    private class WebChromeClient extends  android.webkit.WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // mAlertDialog is shared by alert and confirm and reset to null by the dialog buttons,
            // so a new dialog is built only when none is open.
            if(mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(view.getContext())
                        .setTitle("확인")
                        .setMessage(message)
                        .setIcon(R.drawable.img_info)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Releases the waiting alert call in the page before the
                                        // dialog is closed and the field cleared.
                                        result.confirm();
                                        mAlertDialog.dismiss();
                                        mAlertDialog = null;
                                    }
                                }).setCancelable(false).create();
            }

            mAlertDialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if(mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(view.getContext())
                        .setTitle("확인")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirm makes the page's confirm() return true.
                                        result.confirm();
                                        mAlertDialog.dismiss();
                                        mAlertDialog = null;
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel makes the page's confirm() return false. Since the dialog
                                // is not cancelable, one of these two buttons is the only way to
                                // close it.
                                result.cancel();
                                mAlertDialog.dismiss();
                                mAlertDialog = null;
                            }
                        }).setCancelable(false).create();
            }

            mAlertDialog.show();
            return true;
        }
    }
    private class WebViewClientClass extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }


    @Override
    public void onBackPressed() {
        long tempTime        = System.currentTimeMillis();
        // For example, a press at 10000 ms stores that time. A second press at 11500 gives an
        // interval of 1500, which is within 2000, so the activity closes. A press at 12500 instead
        // gives 2500, so the toast shows again and the time is reset.
        long intervalTime    = tempTime - backPressedTime;

        if ( 0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime ){
            super.onBackPressed();
        }
        else {
            backPressedTime = tempTime;
            Toast.makeText(getApplicationContext(),
                    "뒤로가기를 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds. playSound must not be reached after this.
        mSoundPool.release();
    }

    private void playSound(boolean flag){
        if(flag){
            // Arguments are left and right volume 1, priority 1, loop 0 (play once) and rate 1
            // (normal speed).
            mSoundPool.play(soundSuccess, 1, 1, 1, 0, 1);
        } else {
            mSoundPool.play(soundFail, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String permisson[], int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permisson, grantResults);
        Log.d("sskk", "onRequestPermissionsResult");
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted, in request order, for the log
        // line. Nothing else changes either way.
        if(grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            Log.d("sskk", "Permission: "+permisson[0]+ "was "+grantResults[0]);
        }
    }
}
