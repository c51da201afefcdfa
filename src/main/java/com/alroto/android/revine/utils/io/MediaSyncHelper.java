/*
 * Repairs near-empty files in a destination folder by copying over the same-named files from a
 * source folder. The constructor only stores both folders, and sync does all the work
 * synchronously on the calling thread. sync scans just the destination's direct entries. A small
 * file with no counterpart in the source is only logged and left as it is.
 */
package com.alroto.android.revine.utils.io;

import com.alroto.android.revine.utils.logging.MyLog;

import java.io.File;

public class MediaSyncHelper {
    public static final String LOGTAG = "MediaSyncHelper";
    File sourceFolder;
    File destinationFolder;

    public MediaSyncHelper(File sourceFolder, File destinationFolder) {
        this.sourceFolder = sourceFolder;
        this.destinationFolder = destinationFolder;
    }

    public void sync() {
        MyLog.d(LOGTAG, "media after sync started");
        MyLog.d(LOGTAG, "source folder: " + sourceFolder.getAbsolutePath() + "   destination folder: " + destinationFolder.getAbsolutePath());
        File destinationFiles[] = destinationFolder.listFiles();
        MyLog.d(LOGTAG, "Number of files in destination: " + destinationFiles.length);

        String filename;

        for(File destinationFile : destinationFiles) {
            filename = destinationFile.getName();
            // Files under 20 bytes count as broken: a 19-byte file is restored, while a 20-byte
            // file is left alone.
            if (destinationFile.length() < 20) { // if smaller than 20 byte
                MyLog.d(LOGTAG, "File with 0 B size: " + filename);

                // The counterpart is looked up by the same name directly inside the source folder,
                // not in subfolders.
                File path = new File(sourceFolder.getAbsolutePath() + File.separator + destinationFile.getName());
                if (!path.exists()) {
                    MyLog.d(LOGTAG, "Original file not found " + path.getAbsolutePath());
                }
                else {
                    MyLog.d(LOGTAG, "Found in original folder: " + path.getAbsolutePath());
                    MyLog.d(LOGTAG, "original file size: " + (path.length() / 1024) + " KB");
                    // Overwrites the small destination file in place. The size logged afterwards
                    // is whole KB from integer division, so a 500-byte result prints as 0 KB.
                    FileUtils.copy(path, destinationFile);
                    MyLog.d(LOGTAG, "File size after copy: " + (destinationFile.length() / 1024) + " KB");
                }
            }
        }

        MyLog.d(LOGTAG, "media sync finished");
    }
}
