/*
 * Drives CameraActivity end to end under Robolectric against a PdaServer on a free loopback port,
 * with StandInCamera registered as the device's camera. Tests seed photos through the app's own
 * upload call, open the screen with the extras the page bridge sends, and then poll the main
 * looper until the app's background requests finish. setUp starts a fresh server and clears the
 * session globals for each test. The server files photos under GUBUN, IO_NO and DC_CD, so the
 * different IO_NO values keep the cases within one test apart.
 */
package com.obvito.cornWebPdaB;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obvito.cornWebPdaB.databinding.ActionbarBinding;
import com.obvito.cornWebPdaB.databinding.BtmbtnPscBinding;
import com.obvito.cornWebPdaB.databinding.CustomProgressBarBinding;
import com.obvito.cornWebPdaB.databinding.MultiImageBinding;
import com.obvito.cornWebPdaB.databinding.SettingDialogBinding;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.PdaServer;

// Native graphics, so that the photos decode, scale and show as on the device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** The device's camera, in the test: writes a small JPEG to EXTRA_OUTPUT and returns RESULT_OK. */
    public static class StandInCamera extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The activity passes the URI it wants the photo in as EXTRA_OUTPUT, and the JPEG is
            // written through the content resolver into that URI.
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                out.write(jpeg(400, 300));
                setResult(RESULT_OK);
            } catch (IOException e) {
                // A failed write answers as a cancelled capture, which is the same result the
                // activity gets when no photo is taken.
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    /**
     * The application context holds the package manager registration of the camera and the
     * preferences that PreferenceManager writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private PdaServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back to build GV.url.
        server = new PdaServer(0);
        GV.url = "http://127.0.0.1:" + server.port();
        // With the session globals cleared, the first request of each test carries no cookie, and
        // the new server answers it with a fresh session cookie.
        GV.sessionLive = false;
        GV.Sessionid = "";
        // FileProvider keeps its roots across tests, each of which has its own files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // External storage is reported as mounted, so the app can get past any check on that state
        // before it writes photo files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName camera = new ComponentName(context, StandInCamera.class);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit ACTION_IMAGE_CAPTURE intent resolves only to a filter that has
        // CATEGORY_DEFAULT. Without it, the activity would find no camera.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    @After
    public void tearDown() throws IOException {
        // Closing the server socket ends its accept loop. The client threads are daemons and don't
        // keep the JVM alive.
        server.stop();
    }

    static byte[] jpeg(int width, int height) throws IOException {
        // A fresh BufferedImage is all black, and only its size matters. For example, the camera
        // writes a 400 × 300 image, and the app stores it 100 pixels wide.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Idles the main looper while the app's request threads and downloads run, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep plus a looper idle, roughly ten seconds, run before
        // the final assertion fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean callDone() {
        // A call counts as running while the latest dialog is a RunDialog still on screen. Any
        // other dialog, or no dialog, counts as done.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return !(dialog instanceof RunDialog && dialog.isShowing());
    }

    private CameraActivity open(String ioNo) throws InterruptedException {
        return open(ioNo, "0");
    }

    private CameraActivity open(String ioNo, String mode) throws InterruptedException {
        // DC_CD "01" and GUBUN "IN" match what seed uploads, so seeded photos fall under the same
        // server key as the opened screen.
        Intent intent = new Intent(context, CameraActivity.class).putExtra("DC_CD", "01").putExtra("GUBUN", "IN")
                .putExtra("IO_NO", ioNo).putExtra("USER_ID", "kim").putExtra("MODE", mode);
        // setup() runs create, start and resume, which send the list request. The wait that
        // follows returns only after that call is done.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        await(CameraActivityTest::callDone);
        return activity;
    }

    /** Opens the key and waits for its stored photos to be downloaded into the list. */
    private CameraActivity openWith(String ioNo, int photos) throws InterruptedException {
        CameraActivity activity = open(ioNo);
        await(() -> activity.mAdapter.getItemCount() == photos);
        return activity;
    }

    /** Stores a photo under the key, sent as the app sends it. */
    private void seed(String ioNo, String position) throws IOException {
        File file = File.createTempFile("seed", ".jpg");
        // A 40 × 30 JPEG keeps the upload small. The server keeps the bytes exactly as sent and
        // serves them back on download.
        Files.write(file.toPath(), jpeg(40, 30));
        // POSITION is stored as given and returned by the list call. This is how a seeded photo's
        // position, 1 to 4, reaches the row's radio buttons.
        Map<String, Object> params = Map.of("GUBUN", "IN", "IO_NO", ioNo, "DC_CD", "01", "USER_ID", "kim",
                "POSITION", position);
        new RequestHttpURLConnection().HttpFileUpload(GV.url + "/dpdcomm/fileUpload.do", params, file.getPath());
    }

    private static void capture(CameraActivity activity, boolean taken) throws InterruptedException {
        // The click starts the capture for a result, and answerCamera then plays the camera's
        // part.
        activity.findViewById(R.id.camera).performClick();
        answerCamera(activity, taken);
    }

    /** The device's camera answers the capture that the activity started last. */
    private static void answerCamera(CameraActivity activity, boolean taken) throws InterruptedException {
        // The capture may start only after posted work runs, so the started intent is polled
        // rather than read at once.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        int result = RESULT_CANCELED;
        if (taken) {
            // The camera runs on a copy of the request so that it writes into the same
            // EXTRA_OUTPUT URI. Its result code, RESULT_OK or RESULT_CANCELED, is what the
            // activity receives.
            result = shadowOf(Robolectric.buildActivity(StandInCamera.class, new Intent(request)).setup().get()).getResultCode();
        }
        // No data Intent comes back, because the photo is already in the file named by
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(request, result, null);
        shadowOf(getMainLooper()).idle();
    }

    private static MultiImageAdapter.ViewHolder item(CameraActivity activity, int index) {
        // Idling first lets the RecyclerView lay out recent adapter changes. A position not yet
        // laid out would give null here.
        shadowOf(getMainLooper()).idle();
        return (MultiImageAdapter.ViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(index);
    }

    private static String text(int id) {
        // Reads one TextView of the latest dialog, such as the title or message of a ResultDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void save(CameraActivity activity) {
        activity.findViewById(R.id.save).performClick();
    }

    @Test
    public void bridgeOpensThePhotoScreenAndCallsThePageBackOnlyOnResultOk() throws Exception {
        // With an address already saved, MainActivity opens no settings dialog on start.
        PreferenceManager.setString(context, "CORN_SERVER_IP", GV.url);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.bridge(main).showCamera("01", "IN", "IO-1", "kim", "0");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        // The bridge passes its five arguments on as the DC_CD, GUBUN, IO_NO, USER_ID and MODE
        // extras, in that order.
        assertEquals("01/IN/IO-1/kim/0", request.getStringExtra("DC_CD") + "/" + request.getStringExtra("GUBUN") + "/"
                + request.getStringExtra("IO_NO") + "/" + request.getStringExtra("USER_ID") + "/" + request.getStringExtra("MODE"));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        await(CameraActivityTest::callDone);
        // The close button finishes the screen with a result code other than RESULT_OK, so the
        // page gets no callback.
        camera.findViewById(R.id.close).performClick();
        assertTrue(camera.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(camera).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
        assertNull(MainActivityTest.web(main).getLastEvaluatedJavascript());

        MainActivityTest.bridge(main).showCamera("01", "IN", "IO-1", "kim", "0");
        // A RESULT_OK answer to the next capture request makes MainActivity evaluate the page's
        // cameraCallback.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("nexacro.getApplication().cameraCallback()", MainActivityTest.web(main).getLastEvaluatedJavascript());
    }

    @Test
    public void openingListsAndDownloadsTheStoredPhotosWithTheirPositions() throws Exception {
        // The list returns photos in upload order, so row 0 is position 2, shown by rbFl, and row
        // 1 is position 4, shown by rbRl.
        seed("IO-2", "2");
        seed("IO-2", "4");
        CameraActivity activity = openWith("IO-2", 2);
        assertTrue(item(activity, 0).rbFl.isChecked());
        assertTrue(item(activity, 1).rbRl.isChecked());
        // Photos downloaded from the server are marked as already saved, unlike captured ones.
        assertTrue(activity.mAdapter.getImageList().get(0).getSavedFileFlag());
        // The first request had no cookie, so the server's Set-Cookie header became the app's
        // session id.
        assertTrue(GV.Sessionid.startsWith("JSESSIONID="));

        // An unknown key is answered with RTN -1403 and no rows. The list stays empty, and no
        // other dialog replaces the RunDialog.
        CameraActivity empty = open("IO-none");
        assertEquals(0, empty.mAdapter.getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RunDialog);
    }

    @Test
    public void cameraAddsUpToFourPhotos() throws Exception {
        // Mode 1 starts the camera once the key's stored photos are in.
        CameraActivity activity = open("IO-3", "1");
        // Mode 1 opened the camera by itself. Cancelling it shows the save-failure toast and adds
        // no row.
        answerCamera(activity, false);
        assertEquals("사진저장에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.mAdapter.getItemCount());

        for (int i = 0; i < 4; i++) {
            capture(activity, true);
        }
        assertEquals(4, activity.mAdapter.getItemCount());
        ImageData photo = activity.mAdapter.getImageList().get(0);
        assertFalse(photo.getSavedFileFlag());
        // Captured photos are reached through the app's FileProvider, whose root cache setUp
        // cleared.
        assertEquals("com.obvito.cornWebPdaB.fileprovider", photo.getUri().getAuthority());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), saved);
        // inJustDecodeBounds reads only the size. The 400-wide camera JPEG is stored 100 wide, so
        // the app scales a photo before keeping it.
        assertEquals(100, saved.outWidth);

        // A fifth capture is refused with the limit toast and starts no activity.
        activity.findViewById(R.id.camera).performClick();
        assertEquals("4장 이상은 처리될 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Stored photos count as well: mode 1 on a key that holds four starts no camera.
        for (String position : new String[] {"1", "2", "3", "4"}) {
            seed("IO-3F", position);
        }
        // The toast count taken before opening lets the wait catch a new toast, because the latest
        // toast text is already the same limit message.
        int toasts = ShadowToast.shownToastCount();
        CameraActivity full = open("IO-3F", "1");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("4장 이상은 처리될 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, full.mAdapter.getItemCount());
        assertNull(shadowOf(full).getNextStartedActivityForResult());
    }

    @Test
    public void savingANewPhotoUploadsItWithItsPosition() throws Exception {
        // The default mode "0" opens no camera until the button is clicked.
        CameraActivity activity = open("IO-4");
        capture(activity, true);
        // A photo given a position and deleted leaves its row to the next photo, which shows none.
        item(activity, 0).rbFr.performClick();
        item(activity, 0).delete.performClick();
        capture(activity, true);
        assertFalse(item(activity, 0).rbFr.isChecked());
        // With no position yet, the upload fails in the app and leaves its connection open.
        save(activity);
        // A save that fails ends in a ResultDialog, which carries the error title and message read
        // below.
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertEquals("오 류", text(R.id.title));
        assertEquals(context.getString(R.string.INTERNAL_CALL_ERROR), text(R.id.message));
        // After a failed save the screen stays open, so the photo can be given a position and
        // saved again.
        assertFalse(activity.isFinishing());

        item(activity, 0).rbRr.performClick();
        // A second before the session runs out: the upload's answer starts it again.
        GV.sessionTime = System.currentTimeMillis() - 1_769_000L;
        save(activity);
        await(activity::isFinishing);
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(context.getString(R.string.OK_MSG), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000);
        // rbRr was stored as position 3.
        assertEquals("3", openWith("IO-4", 1).mAdapter.getImageList().get(0).getPosition());
    }

    @Test
    public void deletingAndRepositioningStoredPhotosReachTheServer() throws Exception {
        seed("IO-5", "1");
        seed("IO-5", "2");
        CameraActivity activity = openWith("IO-5", 2);
        // A new position alone is confirmed, and the screen closes.
        item(activity, 1).rbRl.performClick();
        save(activity);
        await(activity::isFinishing);
        assertEquals(context.getString(R.string.OK_MSG), ShadowToast.getTextOfLatestToast());

        // A deletion saved with a new photo that fails to upload: the failure shows, and the screen stays.
        CameraActivity again = openWith("IO-5", 2);
        // The move to rbRl reached the server, so row 1 now reads position 4.
        assertEquals("4", again.mAdapter.getImageList().get(1).getPosition());
        item(again, 0).delete.performClick();
        // The new photo gets no position, so its upload fails.
        capture(again, true);
        save(again);
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertEquals(context.getString(R.string.INTERNAL_CALL_ERROR), text(R.id.message));
        // A short pause and idle let any step still queued after the error run, so the check that
        // the screen stayed open is not made too early.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertFalse(again.isFinishing());

        // One photo remains, at position 4. The deletion of row 0 was sent even though the upload
        // then failed.
        assertEquals("4", openWith("IO-5", 1).mAdapter.getImageList().get(0).getPosition());
    }

    @Test
    public void saveReportsNothingToDoServerErrorsAndExpiredSessions() throws Exception {
        // A new photo deleted again leaves nothing to send.
        CameraActivity activity = open("IO-6");
        capture(activity, true);
        item(activity, 0).delete.performClick();
        save(activity);
        // Having nothing to send is reported in a plain AlertDialog, before any request is made.
        assertEquals("처리대상 이미지가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Another handheld deletes the photo first; this one's delete then fails on the server.
        seed("IO-6", "1");
        // Both screens list the same photo, and the second deletes it first. The first screen's
        // delete then names a FILE_ID the server no longer has, and it gets RTN -1.
        CameraActivity first = openWith("IO-6", 1);
        CameraActivity second = openWith("IO-6", 1);
        item(second, 0).delete.performClick();
        save(second);
        await(second::isFinishing);
        item(first, 0).delete.performClick();
        save(first);
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertEquals("오 류", text(R.id.title));
        assertEquals("삭제할 이미지가 없습니다.", text(R.id.message));
        assertFalse(first.isFinishing());

        CameraActivity late = open("IO-6");
        capture(late, true);
        item(late, 0).rbFr.performClick();
        // 1,770,000 ms is 29 min 30 s ago, a second past the point the earlier save used, so this
        // session has run out.
        GV.sessionTime = System.currentTimeMillis() - 1_770_000L;
        save(late);
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.INTERNAL_CALL_ERROR), text(R.id.message));
        // sessionLive is reset so the next open starts a new session. The key still holds no
        // photos, so the expired save stored nothing.
        GV.sessionLive = false;
        assertEquals(0, open("IO-6").mAdapter.getItemCount());

        // A server that takes an upload and never answers: the upload gives up after its read timeout.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/dpdcomm/fileUpload.do";
            String photo = late.mAdapter.getImageList().get(0).getPath();
            FutureTask<String> upload = new FutureTask<>(() -> new RequestHttpURLConnection().HttpFileUpload(url,
                    Map.of("POSITION", "1"), photo));
            new Thread(upload).start();
            // HttpFileUpload returns null once it times out. The 30 s limit bounds the wait in
            // case it never returns.
            assertNull(upload.get(30, TimeUnit.SECONDS));
        }
    }

    @Test
    public void bindingsBindTheAppLayouts() throws Exception {
        // An open CameraActivity gives an inflater that carries the app's theme, which the
        // generated bindings inflate with.
        LayoutInflater inflater = LayoutInflater.from(open("IO-7"));
        assertEquals(R.id.toolbar, ActionbarBinding.inflate(inflater).toolbar.getId());
        assertEquals(R.id.save, BtmbtnPscBinding.inflate(inflater).save.getId());
        assertEquals(1, CustomProgressBarBinding.inflate(inflater).getRoot().getChildCount());
        MultiImageBinding image = MultiImageBinding.inflate(inflater);
        // rb_rl is the fourth radio button in rg_pos, at child index 3.
        assertEquals(R.id.rb_rl, ((RadioButton) image.rgPos.getChildAt(3)).getId());
        assertEquals(R.id.delete, image.delete.getId());
        assertEquals(R.id.ip, SettingDialogBinding.inflate(inflater).ip.getId());
    }
}
