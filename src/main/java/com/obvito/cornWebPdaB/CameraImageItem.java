/*
 * Holds a single image URI behind a getter and a setter.
 */
package com.obvito.cornWebPdaB;

import android.net.Uri;

public class CameraImageItem {
    Uri imageUri;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

}
