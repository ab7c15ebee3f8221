/*
 * Manages the photos for one record whose key (IO_NO, DC_CD and GUBUN) comes from the launching
 * intent. On start it empties a Pictures directory on external storage, asks the server through
 * Transaction for the record's image list, and downloads each listed file into the adapter with
 * LoadImagefromUrl. Camera captures are written to the app's files directory, re-encoded at
 * reduced size, and added to the adapter as not yet saved. Save sends the deletions, the position
 * changes and one upload per unsaved image, counting successful replies in pendingCalls; after the
 * last success it returns RESULT_OK and finishes.
 */
package com.obvito.cornWebPdaB;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraActivity extends AppCompatActivity {

    private static final String TAG = "MultiImageActivity";

    /**
     * Content URI of the file the camera writes to. takePhoto sets it, and the result callback
     * stores it on the new ImageData.
     */
    private Uri imgUri;
    /**
     * Absolute path of the latest capture file. createImageFile sets it and the result callback
     * reads it, so only one capture is tracked at a time.
     */
    private String imagePath;
    private static final int FROM_CAMERA = 0;

    ArrayList<ImageData> imageList =new ArrayList<ImageData>();
    RecyclerView mRecyclerView;
    MultiImageAdapter mAdapter; // adapter for mRecyclerView

    /**
     * Filled from the adapter on each save and sent as the request body. The first map also
     * receives the key fields.
     */
    ArrayList<Map<String,Object>> deletedList;
    ArrayList<Map<String,Object>> positionUpdateList;

    boolean removeFlag = false;
    boolean positionUpdateFlag = false;
    // Calls of the last save that have not yet answered with success.
    int pendingCalls;

    AlertDialog mAlertDialog;

    /**
     * Sends every server request. Replies come back to the callback set in onCreate and are routed
     * by service id.
     */
    private Transaction TX;
    private String io_no;
    private String dc_cd;
    private String user_id;
    private String gubun;
    /**
     * Read from the intent. The value "1" makes the camera open once the image list has been
     * handled.
     */
    private String mode;


    /**
     * Registered in onCreate because the result API requires registration before the activity is
     * started.
     */
    ActivityResultLauncher<Intent> launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        mRecyclerView = findViewById(R.id.recyclerView);
        mAdapter = new MultiImageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Button btn_getImage = findViewById(R.id.camera);

        btn_getImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        Button btnClose = findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAdapter.setListener(new MultiImageAdapter.AdapterListener() {
            @Override
            public void onClicked() {
                Toast.makeText(CameraActivity.this, "\uc7ac\ucd2c\uc601", Toast.LENGTH_SHORT).show();
            }
        });

        Intent intent = getIntent();
        io_no = intent.getStringExtra("IO_NO");
        dc_cd = intent.getStringExtra("DC_CD");
        gubun = intent.getStringExtra("GUBUN");
        user_id = intent.getStringExtra("USER_ID");
        // getStringExtra returns null for a missing extra, and that null is then put into the
        // request parameters as it is.
        mode = intent.getStringExtra("MODE");

        Button btn_save = findViewById(R.id.save);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletedList = mAdapter.getRemovedList();
                // These flags are only ever set to true here.
                if(deletedList.size() > 0) removeFlag = true;
                positionUpdateList = mAdapter.getUpdatePositionList();
                if(positionUpdateList.size() > 0) positionUpdateFlag = true;
                //start file upload here

                ArrayList<Map<String,Object>> uploadFileList = new ArrayList<>();


                // Holds both downloaded and newly captured images. Only those whose saved flag is
                // false are uploaded, each with its path and position.
                imageList = mAdapter.getImageList();
                for (ImageData imageData : imageList) {
                    Log.d("sskk", "upload file stat ==========>" + imageData.getSavedFileFlag());
                    if (imageData.getSavedFileFlag() != true) {
                        Map<String, Object> fileInfo = new HashMap<>();
                        fileInfo.put("PATH", imageData.getPath());
                        fileInfo.put("POSITION", imageData.getPosition());
                        uploadFileList.add(fileInfo);
                    }
                }

                if(uploadFileList.size() < 1 && deletedList.size() < 1 && positionUpdateList.size() < 1) {
                    // The dialog is built once and kept until OK clears it, and it cannot be
                    // cancelled, so repeated taps show the same dialog instead of stacking new
                    // ones.
                    if (mAlertDialog == null) {
                        mAlertDialog = new AlertDialog.Builder(v.getContext())
                                .setTitle("\ud655\uc778")
                                .setMessage("\ucc98\ub9ac\ub300\uc0c1 \uc774\ubbf8\uc9c0\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.")
                                .setIcon(R.drawable.img_info)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mAlertDialog.dismiss();
                                        mAlertDialog = null;
                                    }
                                })
                                .setCancelable(false)
                                .create();
                    }

                    mAlertDialog.show();
                }


                // Deletions are sent first, then the position update, then one upload request per
                // new image. Each is a separate server call, and each answer is counted down.
                pendingCalls = (removeFlag ? 1 : 0) + (positionUpdateFlag ? 1 : 0) + uploadFileList.size();
                // Example: with deletions, a position change and two new photos, pendingCalls is 1
                // + 1 + 2 = 4, and the activity closes on the fourth successful reply.
                if(removeFlag) {
                 deleteImageList(deletedList);
                }

                if(positionUpdateFlag) {
                    updatePositionList(positionUpdateList);
                }
                for (Map<String,Object> imageData : uploadFileList) {
                    DoFileUpload((String) imageData.get("PATH"), (String) imageData.get("POSITION"));
                }
            }
        });

        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if(result.getResultCode() == RESULT_OK) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, so a 4000 x 3000 capture
                        // becomes 1000 x 750, one sixteenth of the pixels.
                        options.inSampleSize = 4;

                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                        // A file that doesn't decode is neither overwritten nor added.
                        if (bitmap == null) {
                            Toast.makeText(this, "\uc0ac\uc9c4\uc800\uc7a5\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Overwrites the camera's full-size file at the same path with the smaller
                        // JPEG, so a later upload sends the reduced image.
                        SaveBitmapToFileCache(bitmap, imagePath);

                        ImageData imageData = new ImageData();

                        imageData.setUri(imgUri);
                        imageData.setPath(imagePath);
                        // A false flag marks the entry for upload on the next save.
                        imageData.setSavedFileFlag(false);
                        mAdapter.setImage(imageData);

                    } else {

                        // A cancelled capture shows the same message as a failed decode.
                        Toast.makeText(this, "\uc0ac\uc9c4\uc800\uc7a5\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        TX = new Transaction(this);
        TX.setCallBackListener(new Transaction.CallBack() {
            @Override
            public void onCallBack(String SvcID, String CallbackData) {
                // Upload, position and delete replies all go to regFileUpload_Callback.
                if(SvcID.equals("FILE_UPLOAD") || SvcID.equals("UPDATE") || SvcID.equals("FILE_DELETE")) {
                    regFileUpload_Callback(CallbackData);
                } else if(SvcID.equals("FILE_LIST")) {
                    getFileList_Callback(CallbackData);
                    // Mode "1" opens the camera after the downloads that the list started, which
                    // AsyncTask runs one after another, so that the limit of four counts them.
                    if("1".equals(mode)) {
                        AsyncTask.SERIAL_EXECUTOR.execute(() -> runOnUiThread(() -> {
                            // isFinishing stops the camera from being launched from an activity
                            // that is already closing.
                            if(!isFinishing()) takePhoto();
                        }));
                    }
                }
            }
        });

        try {
            // Built on the external storage root, which differs from the files directory that
            // createImageFile uses for captures.
            File storageDir = new File(Environment.getExternalStorageDirectory() + "/cornWebPdaB/Pictures", "");


            if (storageDir.exists() != true) {
                Log.v("\uc54c\ub9bc", "storageDir \uc874\uc7ac x " + storageDir.toString());
                storageDir.mkdirs();
            }

// Remove all files in the directory.
            File[] files = storageDir.listFiles();
            // listFiles gives null when the path is not a readable directory, for example when
            // mkdirs failed.
            if(files !=null) {
                for(File f: files){
                    f.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every mode lists the key's images. Mode "1" also opens the camera, from the list's
        // callback.
        getImageList();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    /**
     * Launches the camera only when fewer than four images are shown, storage is mounted, an app
     * resolves the capture intent and a file could be prepared. When no app resolves the intent,
     * nothing happens and no message is shown.
     */
    public void takePhoto() {

        ArrayList<ImageData> imageList = mAdapter.getImageList();

        // Counts every entry in the adapter, downloaded images included.
        if (imageList.size() >= 4) {
            Toast.makeText(this, "4\uc7a5 \uc774\uc0c1\uc740 \ucc98\ub9ac\ub420 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
            return;
        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (intent.resolveActivity(this.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    if (photoFile != null) {
                        // getUriForFile throws IllegalArgumentException unless this authority
                        // belongs to a declared FileProvider whose paths cover the file.
                        Uri providerURI = FileProvider.getUriForFile(this, "com.obvito.cornWebPdaB.fileprovider", photoFile);
                        imgUri = providerURI;
                        // With EXTRA_OUTPUT the camera writes to the file, so the result callback
                        // uses imgUri and imagePath instead of the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerURI);

                        Log.d("sskk", "launch................");
                        launcher.launch(intent);

                    }
                }
            } else {
                Log.v("\uc54c\ub9bc", "\uc800\uc7a5\uacf5\uac04\uc5d0 \uc811\uadfc \ubd88\uac00\ub2a5");
                return;
            }
        }
    }

    /**
     * Sends a single map holding the key under FILE_LIST. The reply goes to getFileList_Callback.
     */
    public void getImageList() {
        List<Map<String,Object>> lists = new ArrayList<>();
        Map<String,Object> params = new HashMap<>();

        params.put("GUBUN",gubun);
        params.put("IO_NO",io_no);
        params.put("DCT_CD",dc_cd);
        lists.add(params);
        try {
            TX.Call("FILE_LIST","/dpdcomm/getImageFileList.do", lists);
        } catch (Exception e) {
            Toast.makeText(this, R.string.INTERNAL_CALL_ERROR, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Requires at least one entry in lists. The key fields are added to the first map only, and
     * the whole list goes out in one FILE_DELETE call.
     */
    public void deleteImageList(List<Map<String,Object>> lists) {
        lists.get(0).put("GUBUN",gubun);
        lists.get(0).put("IO_NO",io_no);
        lists.get(0).put("DCT_CD",dc_cd);
        Log.d("sskk", "removed list ============>" + lists.toString());
        try {
            TX.Call("FILE_DELETE","/dpdcomm/deleteImageFile.do", lists);
        } catch (Exception e) {
            Toast.makeText(this, R.string.INTERNAL_CALL_ERROR, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



    /**
     * Only picks the name and path, from the current time in milliseconds; the camera app creates
     * the file itself. Errors inside are logged and give null rather than an IOException, which
     * takePhoto treats as having no file.
     */
    public File createImageFile() throws IOException {
        String imgFileName = System.currentTimeMillis() + ".jpg";
        File imageFile = null;
        imagePath = "";
        try {
            File storageDir = getFilesDir();
            if (!storageDir.exists()) {
                Log.d("sskk", "storageDir \uc874\uc7ac x " + storageDir.toString());
                storageDir.mkdirs();
            } else {
                Log.d("sskk", "storageDir \uc874\uc7ac");
            }
            imageFile = new File(storageDir, imgFileName);
            imagePath = imageFile.getAbsolutePath();
            Log.d("sskk", "getAbsolutePath  ===>" + imagePath);

        }
        catch (Exception e) {
            Log.d("sskk", e.getMessage());
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Deletes any existing file at the path and writes the bitmap as a JPEG at quality 100.
     * Failures are only logged, so the caller carries on either way.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String fileCacheItemPath) {

        File fileCacheItem = new File(fileCacheItemPath);
        OutputStream out = null;
        if (fileCacheItem.exists()) {
            fileCacheItem.delete();
        }
        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            Log.d("sskk","make Image");
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.d("sskk", e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the file at filePath together with the key, user and position under FILE_UPLOAD. The
     * reply is counted in regFileUpload_Callback.
     */
    public void DoFileUpload(String filePath, String position) {
        Map<String,Object> params = new HashMap<>();

        params.put("GUBUN",gubun);
        params.put("IO_NO",io_no);
        params.put("DC_CD",dc_cd);
        params.put("USER_ID", user_id);
        params.put("POSITION", position);

        try {
            TX.HttpFileUpload("FILE_UPLOAD","/dpdcomm/fileUpload.do", params, filePath);

        } catch (Exception e) {
            Toast.makeText(this, R.string.INTERNAL_CALL_ERROR, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void regFileUpload_Callback(String callbackData){
        try {
            // A negative result keeps the activity open and shows the message, and is not counted
            // down. Once every call of the save has answered with success, it sets RESULT_OK and
            // closes.
            if(TX.getResultValue(callbackData) < 0) {
                // The dialog's listener does nothing, so the activity stays open with the unsaved
                // images still listed.
                ResultDialog rd = new ResultDialog(this, TX.getResultMessage(callbackData), -1);
                rd.setDialogListener(new ResultDialog.CustomDialogListener() {
                    @Override
                    public void onClicked() {
                    }
                });
                rd.show();
            } else if(--pendingCalls == 0) {
                Toast.makeText(this, R.string.OK_MSG, Toast.LENGTH_LONG).show();

                setResult(RESULT_OK);
                finish();
            }
        } catch(Exception e) {
            Toast.makeText(this, R.string.INTERNAL_CALL_ERROR, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Codes other than -1403 show the server's message. On success the result data is cast to a
     * list of maps; data of another shape throws ClassCastException, which the catch below reports
     * with a toast.
     */
    private void getFileList_Callback(String CallbackData){
        try {
            int rtn = TX.getResultValue(CallbackData);
            if(rtn < 0) {
                // -1403: no data found
                if(rtn == -1403) {
                    return;
                }
                ResultDialog rd = new ResultDialog(this, TX.getResultMessage(CallbackData), -1);
                rd.setDialogListener(new ResultDialog.CustomDialogListener() {
                    @Override
                    public void onClicked() {
                    }
                });
                rd.show();
            } else {
                List<Map<String,Object>> fileObjects = (List<Map<String,Object>>)TX.getResultData(CallbackData);

                if(fileObjects.size() > 0) {
                    getFileDownLoad(fileObjects);
                }
            }
        } catch(Exception e) {
            Toast.makeText(this, R.string.INTERNAL_CALL_ERROR, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void getFileDownLoad(List<Map<String,Object>> objects) {
        for(Map<String,Object> o : objects) {
            // A map without FILE_ID or FILE_SEQ_NO throws here, outside the inner try, so the loop
            // stops and getFileList_Callback shows its error toast.
            String loadUrl = GV.url + "/dpdcomm/fileDownloadPc.do?" +
                    "&FILE_ID=" + o.get("FILE_ID").toString() +
                    "&FILE_SEQ_NO=" + o.get("FILE_SEQ_NO").toString() +
                    "&DCT_CD=" + dc_cd +
                    "&GUBUN=" + gubun +
                    "&IO_NO=" + io_no;
            try {
                LoadImagefromUrl loadImagefromUrl = new LoadImagefromUrl();
                // Each file gets its own task, which receives the adapter, the URL, the file id,
                // the sequence and the position.
                loadImagefromUrl.execute(mAdapter, loadUrl, o.get("FILE_ID").toString(), o.get("FILE_SEQ_NO").toString(), o.get("POSITION"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires at least one entry in lists. The key fields and the user id are added to the first
     * map only, and the whole list goes out in one UPDATE call.
     */
    public void updatePositionList(List<Map<String,Object>> lists) {
        lists.get(0).put("GUBUN",gubun);
        lists.get(0).put("IO_NO",io_no);
        lists.get(0).put("DCT_CD",dc_cd);
        lists.get(0).put("USER_ID", user_id);
        Log.d("sskk", "update list ============>" + lists.toString());
        try {
            TX.Call("UPDATE","/dpdcomm/updatePositionList.do", lists);
        } catch (Exception e) {
            Toast.makeText(this, R.string.INTERNAL_CALL_ERROR, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
