package com.alroto.android.revine.notification_handling.models;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.serialization.GsonExclude;
import com.alroto.android.revine.utils.serialization.GsonHelper;
import com.alroto.android.revine.utils.serialization.Jsonable;

/**
 * One conversation of a messenger app: its name (the conversation title or title), package, icon,
 * PriorityApps entry and, for Viber, the phone number. It travels in the chat screen's intent as
 * JSON; the icon goes along as base64 bytes under KEY_ICON.
 */
public class ChatItem implements Jsonable<ChatItem> {

    public static final String KEY_ICON = "icon";

    private String name;
    private String packageName;
    @GsonExclude
    private Bitmap icon;
    private PriorityApps priorityApps;
    private String phoneNumber;

    public ChatItem() {
    }

    public ChatItem(String name, String packageName, Bitmap icon, PriorityApps priorityApps, String phoneNumber) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.priorityApps = priorityApps;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public JsonObject toJson() {
        try {
            JsonObject jsonObject = (JsonObject) GsonHelper.getDefaultGson().toJsonTree(this);
            if (icon != null) {
                jsonObject.addProperty(KEY_ICON, Base64.encodeToString(BitmapHelper.bitmapToByteArray(icon), Base64.NO_WRAP));
            }
            return jsonObject;
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Returns a new instance, or null when the text is missing or can't be parsed.
     */
    @Override
    public ChatItem fromJson(String json) {
        try {
            ChatItem chatItem = GsonHelper.getDefaultGson().fromJson(json, ChatItem.class);
            JsonElement iconElement = JsonParser.parseString(json).getAsJsonObject().get(KEY_ICON);
            if (iconElement != null) {
                chatItem.icon = BitmapHelper.byteArrayToBitmap(Base64.decode(iconElement.getAsString(), Base64.NO_WRAP));
            }
            return chatItem;
        } catch (Exception e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public PriorityApps getPriorityApps() {
        return priorityApps;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
