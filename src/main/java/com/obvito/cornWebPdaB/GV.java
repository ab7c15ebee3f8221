/*
 * Application subclass whose static fields hold session state and the server base URL used for
 * downloads.
 */
package com.obvito.cornWebPdaB;

import android.app.Application;

public class GV extends Application {

    public static long sessionTime;

    public static boolean sessionLive=false;

    public static String Sessionid = "";

    public static String url = "";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
