package com.alroto.android.revine.notification_handling.helpers;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.service.notification.StatusBarNotification;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.object_helpers.ObjectConverter;

/**
 * Reads the values the app keeps from a posted notification. Missing values give null.
 */
public class SbnExtractor {

    private static final String LOGTAG = "SbnExtractor";

    // WhatsApp appends the message count to the conversation title, e.g. "Family (3 messages)".
    private static final String WHATSAPP_TITLE_APPENDIX_REGEX = "\\s*\\(\\d+\\s+[^()]+\\)\\s*$";

    public static String extractTitle(StatusBarNotification sbn) {
        return extractString(sbn, Notification.EXTRA_TITLE);
    }

    /**
     * WhatsApp's text is never null (the classifier searches it), an empty string stands for none.
     */
    public static String extractText(StatusBarNotification sbn) {
        String text = extractString(sbn, Notification.EXTRA_TEXT);
        if (text == null && PriorityApps.WHATSAPP.getPack().equals(sbn.getPackageName()))
            return "";
        return text;
    }

    public static String extractSubText(StatusBarNotification sbn) {
        return extractString(sbn, Notification.EXTRA_SUB_TEXT);
    }

    public static String extractConversationTitle(StatusBarNotification sbn) {
        return handleWhatsappConversationTitleAppendix(extractString(sbn, Notification.EXTRA_CONVERSATION_TITLE));
    }

    // "Family (3 messages)" and "Family (2 new messages)" both give "Family"; null stays null
    public static String handleWhatsappConversationTitleAppendix(String conversationTitle) {
        if (conversationTitle == null)
            return null;
        return conversationTitle.replaceFirst(WHATSAPP_TITLE_APPENDIX_REGEX, "");
    }

    public static Bitmap extractLargeIcon(StatusBarNotification sbn) {
        Icon largeIcon = sbn.getNotification().getLargeIcon();
        if (largeIcon == null)
            return null;
        return BitmapHelper.drawableToBitmap(largeIcon.loadDrawable(Application.getContext()));
    }

    // the small icon's resource id, in the posting app's resources
    public static Integer extractIconResourceId(StatusBarNotification sbn) {
        return sbn.getNotification().icon;
    }

    // Viber only: the chat's phone number is read from the notification's tag.
    public static String extractPhoneNumber(StatusBarNotification sbn) {
        return sbn.getTag();
    }

    /**
     * Every extra as one JSON object keyed by the extras' names, e.g. "android.conversationTitle".
     */
    public static String extractAllDataFromSbn(StatusBarNotification sbn) {
        return String.valueOf(ObjectConverter.convert(sbn.getNotification().extras));
    }

    private static String extractString(StatusBarNotification sbn, String key) {
        CharSequence value = sbn.getNotification().extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }
}
