/*
 * Runs MainActivity under Robolectric and checks how it links the page in its WebView to the
 * device. The tests cover choosing and saving the server address, loading and reloading the page,
 * native alert and confirm dialogs, swipes, the back button, the keyboard and the methods the page
 * calls on the object registered as "Android". No server runs. The shadow WebView only records
 * loaded URLs, reloads and evaluated JavaScript, which the tests read back. bridge and web are
 * package-level so that CameraActivityTest can reuse them.
 */
package com.obvito.cornWebPdaB;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.SoundPool;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;


import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Nothing listens at this address. It only needs to be stored and echoed in the loaded URLs.
     */
    static final String ADDRESS = "http://127.0.0.1:8080";

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity startWithSavedAddress() {
        // Saving the address before start makes the activity load the page without asking.
        PreferenceManager.setString(context, "CORN_SERVER_IP", ADDRESS);
        return start();
    }

    static MainActivity.AndroidBridge bridge(MainActivity activity) {
        // This is the object the activity registered under the JavaScript name "Android".
        return (MainActivity.AndroidBridge) web(activity).getJavascriptInterface("Android");
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.wView);
    }

    private static void enter(SettingDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.ip)).setText(text);
        dialog.findViewById(R.id.OK).performClick();
    }

    @Test
    public void firstStartAsksForTheServerAndLoadsWhatIsEntered() {
        // With no saved address, the first start shows a toast and opens the SettingDialog.
        MainActivity activity = start();
        assertEquals("서버접속 설정이 되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        SettingDialog dialog = (SettingDialog) ShadowDialog.getLatestDialog();

        // An empty entry is refused with an alert. The dialog stays open and nothing loads.
        enter(dialog, "");
        assertEquals("Ip를 입력하세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(dialog.isShowing());
        assertNull(web(activity).getLastLoadedUrl());

        enter(dialog, ADDRESS);
        assertFalse(dialog.isShowing());
        assertEquals(ADDRESS, PreferenceManager.getString(context, "CORN_SERVER_IP"));
        // An entered address loads with a doubled slash, "//ui-pda/index.html", while a saved
        // address loads with one. PdaServer merges repeated slashes, so both reach the same page.
        assertEquals(ADDRESS + "//ui-pda/index.html", web(activity).getLastLoadedUrl());
    }

    @Test
    public void laterStartLoadsTheSavedAddressWithoutAsking() {
        MainActivity activity = startWithSavedAddress();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ADDRESS + "/ui-pda/index.html", web(activity).getLastLoadedUrl());

        // A link or redirect in the page loads the address it names.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.wView, ADDRESS + "/ui-pda/menu.html");
        assertEquals(ADDRESS + "/ui-pda/menu.html", web(activity).getLastLoadedUrl());
    }

    @Test
    public void settingsIconChangesTheServer() {
        MainActivity activity = startWithSavedAddress();
        activity.findViewById(R.id.iv_setting).performClick();
        // Cancel closes the dialog and leaves the saved address as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.CANCEL).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ADDRESS, PreferenceManager.getString(context, "CORN_SERVER_IP"));

        activity.findViewById(R.id.iv_setting).performClick();
        enter((SettingDialog) ShadowDialog.getLatestDialog(), "http://127.0.0.1:9090");
        assertEquals("http://127.0.0.1:9090", PreferenceManager.getString(context, "CORN_SERVER_IP"));
        assertEquals("http://127.0.0.1:9090//ui-pda/index.html", web(activity).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsThePage() {
        MainActivity activity = startWithSavedAddress();
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void pageAlertAndConfirmAnswerThroughNativeDialogs() {
        MainActivity activity = startWithSavedAddress();
        WebChromeClient chrome = web(activity).getWebChromeClient();

        // The JsResult receiver does nothing, and the shadow records whether confirm or cancel was
        // called.
        JsResult alert = new JsResult(result -> { });
        assertTrue(chrome.onJsAlert(activity.wView, ADDRESS, "저장되었습니다.", alert));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("저장되었습니다.", shadowOf(dialog).getMessage());
        // The alert's positive button confirms the result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> { });
        assertTrue(chrome.onJsConfirm(activity.wView, ADDRESS, "삭제할까요?", confirm));
        // The confirm dialog's negative button cancels its result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void bridgeServesThePage() throws Exception {
        MainActivity activity = startWithSavedAddress();
        MainActivity.AndroidBridge bridge = bridge(activity);

        bridge.alertMessage("바코드를 읽었습니다.");
        assertEquals("바코드를 읽었습니다.", ShadowToast.getTextOfLatestToast());

        // The activity's SoundPool is read from its field so the test can check which sound
        // resources were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
        bridge.soundSuccess();
        assertTrue(sounds.wasResourcePlayed(R.raw.success));
        assertFalse(sounds.wasResourcePlayed(R.raw.err));
        bridge.soundFail();
        assertTrue(sounds.wasResourcePlayed(R.raw.err));

        // The page calls the bridge on a thread of its own, as the WebView does.
        FutureTask<Void> login = new FutureTask<>(bridge::LoginFinish, null);
        new Thread(login).start();
        login.get();
        // LoginFinish ran off the main thread. Idling the main looper runs the view change it
        // queued, which hides iv.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.iv.getVisibility());
        // reLoad shows iv again and reloads the page once.
        bridge.reLoad();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.iv.getVisibility());
        assertEquals(1, web(activity).getReloadInvocations());

        bridge.setUserProfile("kim");
        // A second activity's bridge reads the profile back, so the profile is persisted and not
        // held by the first bridge.
        assertEquals("kim", bridge(start()).getUserProfile());
    }

    private static void swipe(View view, float fromX, float toX, float toY) {
        // DOWN, MOVE and UP come 20 ms apart. x moves from fromX to toX in two halves, and y moves
        // from 300 to toY. For example, 400 to 50 passes x = 225 at the MOVE and covers 350 px in
        // 40 ms.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, actions[i], fromX + (toX - fromX) * i / 2,
                    300 + (toY - 300) * i / 2, 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void swipesReachThePage() {
        MainActivity activity = startWithSavedAddress();
        // dx = 50 and dy = 600: the move is mostly vertical, so no swipe is reported.
        swipe(activity.wView, 200, 250, 900);
        assertNull(web(activity).getLastEvaluatedJavascript());
        // dx = -350 and dy = 0, at about 8750 px/s: a left swipe.
        swipe(activity.wView, 400, 50, 300);
        assertEquals("nexacro.getApplication().leftSwipe()", web(activity).getLastEvaluatedJavascript());
        swipe(activity.wView, 50, 400, 300);
        assertEquals("nexacro.getApplication().rightSwipe()", web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity activity = startWithSavedAddress();
        // The first press only shows the exit toast.
        activity.onBackPressed();
        assertEquals("뒤로가기를 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // 2.1 s outlasts the two-second window, so the next press counts as a first press again.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press comes within two seconds of the last one, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageShowsAndClosesTheKeyboard() {
        MainActivity activity = startWithSavedAddress();
        MainActivity.AndroidBridge bridge = bridge(activity);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each call is followed by 200 ms of main-looper time, so any work the bridge queues
        // within that time has run before the check.
        bridge.closeKeyBoard();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        bridge.showKeyBoard();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        bridge.closeKeyBoard();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void setKeyBoardPicksTheInputMode() {
        MainActivity activity = startWithSavedAddress();
        EditorInfo info = new EditorInfo();
        bridge(activity).setKeyBoard(InputType.TYPE_CLASS_NUMBER);
        // The input mode is applied when the WebView builds its input connection, so the
        // EditorInfo is filled only at this point.
        activity.wView.onCreateInputConnection(info);
        assertEquals("defaultInputmode=numeric;", info.privateImeOptions);

        info = new EditorInfo();
        bridge(activity).setKeyBoard(InputType.TYPE_CLASS_TEXT);
        activity.wView.onCreateInputConnection(info);
        // Text input maps to english, padded with spaces before the semicolon.
        assertEquals("defaultInputmode=english         ;", info.privateImeOptions);
    }
}
