/*
 * Maps original directory paths onto locations under the external storage root from
 * CustomEnvironment. Inbound paths go directly below that root, and outbound paths go below its
 * revine-media-storage folder. The array overload applies the single outbound mapping to each
 * entry and keeps only the successful results, so the returned list never holds null.
 */
package com.alroto.android.revine.utils.io;

import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.system.CustomEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaDirectoryUtils {

    public static final String LOGTAG = "MediaDirectoryUtils";

    // resolves the inbound path below the external storage directory
    public static File getAbsolutePathForDirInbound(File inboundOriginalPath) {

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(CustomEnvironment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            // A relative input is first made absolute against the working directory. For the
            // absolute input /DCIM under the root /sdcard, the string is /sdcard//DCIM, which File
            // normalizes to /sdcard/DCIM.
            sb.append(inboundOriginalPath.getAbsolutePath());
            return new File(sb.toString());
        }
        catch (Exception e) {
            // Any failure, such as a null argument, is logged and yields null.
            MyLog.e(LOGTAG, "strange error #01: ", e);
        }
        return null;
    }


    public static List<File> getAbsolutePathForDirOutbound(File[] outboundOriginalDirs) {

        List<File> files = new ArrayList<File>();
        // A null array gives an empty list rather than null.
        if (outboundOriginalDirs == null) {
            return files;
        }

        for (File original : outboundOriginalDirs) {
            File result = getAbsolutePathForDirOutbound(original);
            if (result != null) {
                files.add(result);
            }
        }

        return files;
    }


    // resolves the outbound path below the media storage folder on external storage
    public static File getAbsolutePathForDirOutbound(File outboundOriginalPath) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(CustomEnvironment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append("revine-media-storage");
            sb.append(File.separator);
            sb.append(outboundOriginalPath.getAbsolutePath());
            return new File(sb.toString());
        }
        catch (Exception e) {
            MyLog.e(LOGTAG, "strange error #02: ", e);
        }
        return null;
    }

}
