/*
 * Sets a notification's media type by looking for one of three fixed marker strings in its text.
 */
package com.alroto.android.revine.notification_handling.classifier;

import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.MediaType;
import com.alroto.android.revine.utils.logging.MyLog;

public class WhatsappClassifier implements INotificationClassifier
{

    private static final String LOGTAG = "WhatsappClassifier";
    public static final String PHOTO_PATTERN = "\uD83D\uDCF7"; // photo iconString
    public static final String VIDEO_PATTERN = "\uD83C\uDFA5"; // movie iconString - actually this is "movie camera"
    public static final String AUDIO_PATTERN = "\uD83C\uDFA4"; // voice iconString

    @Override
    public void classify(MyNotification myNotification)
    {
        // The three checks are independent and run in order photo, video, audio, so a later match
        // overwrites an earlier one. Text with both the photo and audio markers ends as AUDIO.
        // With no match, the media type keeps its previous value. The text must be non-null.
        if (myNotification.getText().contains(PHOTO_PATTERN)) {
            myNotification.setMediaType(MediaType.IMAGE.toString());
        }
        if (myNotification.getText().contains(VIDEO_PATTERN)) {
            myNotification.setMediaType(MediaType.VIDEO.toString());
        }
        if (myNotification.getText().contains(AUDIO_PATTERN)) {
            myNotification.setMediaType(MediaType.AUDIO.toString());
        }
        MyLog.d(LOGTAG, "incoming msg classified as: " + (myNotification.getMediaType() == null ?
                "NO MEDIA" : myNotification.getMediaType()));
    }
}
