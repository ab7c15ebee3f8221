package com.obvito.cornWebPdaB;

import android.net.Uri;

/**
 * Holds a single image URI.
 */
public class CameraImageItem {
    Uri imageUri;

    /**
     * Returns imageUri and takes no argument.
     */
    public Uri setImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

}
