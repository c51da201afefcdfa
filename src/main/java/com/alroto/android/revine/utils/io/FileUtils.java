/*
 * Copies one file to another through NIO channels and reports success as a boolean instead of
 * throwing.
 */
package com.alroto.android.revine.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    public static boolean copy(File src, File dst) {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();

            // Copies from position 0 for the full source size, and try-with-resources closes both
            // streams.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        catch (IOException e) {
            // Any failure, such as a missing source or an unwritable destination, is printed and
            // reported as false.
            e.printStackTrace();
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
