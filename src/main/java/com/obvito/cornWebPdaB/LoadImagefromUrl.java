/*
 * Downloads one image in the background and adds it to a MultiImageAdapter as a saved file. The
 * caller passes the adapter, URL, file ID, file sequence and position. doInBackground keeps the
 * last three in fields and fetches the bitmap. onPostExecute then runs on the main thread, packs
 * everything into imageData with the saved-file flag set, and hands it to the adapter.
 */
package com.obvito.cornWebPdaB;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LoadImagefromUrl extends AsyncTask<Object, Void, Bitmap> {
    ImageData imageData = new ImageData();
    String fileId;
    String fileSeq;
    String position;
    MultiImageAdapter mAdapter;
    @Override
    protected Bitmap doInBackground(Object... params) {
        // Arguments are read by index and cast, so the order and types passed to execute must
        // match these lines.
        mAdapter = (MultiImageAdapter)params[0];
        String url = (String)params[1];
        fileId = (String)params[2];
        fileSeq = (String)params[3];
        position = (String)params[4];
        return loadBitmap(url);
    }

    @Override
    protected void onPostExecute ( Bitmap result) {
        super.onPostExecute(result);
        imageData.setImage(result);
        imageData.setSavedFileFlag(true);
        imageData.setFileId(fileId);
        imageData.setFileSeq(fileSeq);
        imageData.setPosition(position);
        // 어댑터에 이미지셋
        mAdapter.setImage(imageData);
    }


    public  Bitmap loadBitmap(String url) {
        if( !url.startsWith("http") ) url = "http://"+url;
        Bitmap bitmap = null;
        try {
            URL newurl = new URL(url);
            URLConnection conn = newurl.openConnection();
            conn.connect();
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
