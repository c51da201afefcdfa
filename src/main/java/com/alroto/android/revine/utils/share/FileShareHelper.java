/*
 * Opens or shares a local file with other apps by wrapping it in a content URI from the app's
 * FileProvider and sending an intent that grants read access. viewFile and shareFile differ only
 * in the action they pass to startIntent. startIntent sets the MIME type from the file extension
 * and, when sending, also attaches the URI as a stream. If no app handles the intent nothing
 * happens; any exception is logged and shown as a generic error toast.
 */
package com.alroto.android.revine.utils.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.logging.MyLog;

import java.io.File;
import java.net.MalformedURLException;

public class FileShareHelper {

    public static final String LOGTAG = "FileShareHelper";

    public static void viewFile(File localFile, Context context) {
        startIntent(localFile, context, Intent.ACTION_VIEW);
    }

    public static void shareFile(File localFile, Context context) {
        startIntent(localFile, context, Intent.ACTION_SEND);
    }

    static void startIntent(File localFile, Context context, String action) {
        try {
            Intent share = new Intent(action);
            // The read grant lets the receiving app open the content URI without storage
            // permission of its own.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a provider declared in the manifest and the file must lie
            // under one of its configured paths; otherwise getUriForFile throws
            // IllegalArgumentException, which the catch turns into the toast.
            Uri contentUri = FileProvider.getUriForFile(context, "com.alroto.android.revine" + ".fileprovider", localFile);
            share.setDataAndType(contentUri, getMimeType(localFile));
            // Share targets read the attachment from the stream extra.
            if (Intent.ACTION_SEND.equals(action)) share.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Without this check, an action that no app handles would throw
            // ActivityNotFoundException; with it the call does nothing.
            if (share.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(share);
            }
        }catch (Exception ex) {
            MyLog.e(LOGTAG, "cannot share item", ex);
            Toast.makeText(context, R.string.somethig_went_wrong_try_again_later, Toast.LENGTH_LONG).show();
        }
    }

    public static String getMimeType(File file)
            throws MalformedURLException {
        String type = null;
        Uri uri = Uri.fromFile(file);
        // The extension is taken from the file URI, so a file named clip.mp4 gives "mp4" and then
        // "video/mp4"; an unknown or missing extension leaves the type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
