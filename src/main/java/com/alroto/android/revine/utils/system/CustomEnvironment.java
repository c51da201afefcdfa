/*
 * Hands out the external storage directory, fetching it from Environment on the first call and
 * returning that cached File afterwards.
 */
package com.alroto.android.revine.utils.system;

import android.os.Environment;

import java.io.File;

public class CustomEnvironment {



    private static File storageDir;

    public static File getExternalStorageDirectory(){

        if( storageDir == null ) {
            return storageDir = Environment.getExternalStorageDirectory();
        }else{
            return storageDir;
        }


    }
}
