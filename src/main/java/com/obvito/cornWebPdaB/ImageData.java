/*
 * Describes one image shown in the adapter: the URI and path of a capture file, or the id,
 * sequence and position of a server file, together with an optional bitmap. savedFileFlag starts
 * false. CameraActivity uploads only entries whose flag is false, so an entry with the flag set to
 * true is treated as already on the server.
 */
package com.obvito.cornWebPdaB;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageData {
    Uri uri;
    String path;
    String fileId;
    String fileSeq;
    String position;
    Bitmap image;
    Boolean savedFileFlag = false;

    public void setSavedFileFlag(Boolean savedFileFlag) {
        this.savedFileFlag = savedFileFlag;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileSeq(String fileSeq) {
        this.fileSeq = fileSeq;
    }

    public void setPosition(String position) {
        this.position = position;
    }



    public Bitmap getImage() {
        return image;
    }

    /**
     * Unboxes the Boolean field, so passing null to setSavedFileFlag makes this call throw
     * NullPointerException.
     */
    public boolean getSavedFileFlag() {
        return savedFileFlag;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileSeq() {
        return fileSeq;
    }

    public String getPosition() {
        return position;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public ImageData() {

    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
