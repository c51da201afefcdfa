/*
 * Turns an Android status bar notification into a record stored in Realm. Fields marked @Ignore
 * (occurrence dates and count, the raw notification, grouped ids) live only in memory. The
 * notification-taking constructor copies the notification's data into fields, classifies the
 * result and, for Viber, pulls out a phone number. WhatsApp parts are built by a separate
 * buildWhatsappParts call that needs an open Realm and relies on packageName already being set.
 * toJson and fromJson serialize through GsonHelper and handle largeIcon by hand.
 * getBroadcastIntent sends that JSON in a local intent under INTENT_KEY_SERIALIZED_DATA.
 */
package com.alroto.android.revine.notification_handling.entity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.google.gson.JsonObject;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.broadcasting.Broadcastable;
import com.alroto.android.revine.notification_handling.classifier.NotificationClassifier;
import com.alroto.android.revine.notification_handling.database.WaNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.MediaType;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaNotification;
import com.alroto.android.revine.notification_handling.helpers.ComparablePatternGenerator;
import com.alroto.android.revine.notification_handling.helpers.SbnExtractor;
import com.alroto.android.revine.notification_handling.repositories.LargeIconRepository;
import com.alroto.android.revine.notification_handling.repositories.WaMessageRepository;
import com.alroto.android.revine.utils.app_info.AppInfoHelper;
import com.alroto.android.revine.utils.interfaces.Dateable;
import com.alroto.android.revine.utils.interfaces.Displayable;
import com.alroto.android.revine.utils.serialization.GsonExclude;
import com.alroto.android.revine.utils.serialization.GsonHelper;
import com.alroto.android.revine.utils.serialization.Jsonable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/* Model of the notification that is stored in the Realm database.
 * Fields marked with @Ignore are kept only in memory.
 */
public class MyNotification extends RealmObject implements Broadcastable, Jsonable, Dateable, Displayable {

    /**
     * Extra key that getBroadcastIntent writes the JSON under; a receiver reads it back and passes
     * the string to fromJson.
     */
    public static final String INTENT_KEY_SERIALIZED_DATA = "serialized_data";

    @PrimaryKey
    private Long id;

    private Integer sbnId;

    @Index
    private String title;
    @Index
    private String text;

    private String subTtext;

    @Index
    private String packageName;

    @Index
    private String appName;

    @Index
    private Date received;

    private Boolean active;

    @GsonExclude
    private String debugAllSbnData;

    /**
     * Left out of the default Gson tree; toJson adds it under "largeIcon" and fromJson restores it
     * from the same string.
     */
    @GsonExclude
    private LargeIcon largeIcon;

    private Integer notificationIconResourceId;

    private WaNotification waNotification;

    private boolean seen;

    @Index
    private String phoneNumber;

    @GsonExclude
    @Ignore
    private Date firstOcc;

    @GsonExclude
    @Ignore
    private Date lastOcc;

    @GsonExclude
    @Ignore
    private int countOcc;

    /**
     * Set only by the notification-taking constructor; updateValuesBySbn and updateDebugFields
     * dereference it, so they work only on that path.
     */
    @GsonExclude
    @Ignore
    private StatusBarNotification sbn;


    @GsonExclude
    private AppItem appItem;

    /**
     * Kept as the enum constant's name string; getMediaTypeAsMediaType turns it back into a
     * MediaType.
     */
    private String mediaType;


    @Index
    private String conversationTitle;

    /**
     * In memory only, so a record loaded from Realm does not bring back its grouped ids.
     */
    @GsonExclude
    @Ignore
    private List<Long> groupedIds;


    /**
     * Realm needs a public no-argument constructor; groupedIds starts as an empty list rather than
     * null.
     */
    public MyNotification() {
        seen = false;
        countOcc = 0;
        groupedIds = new ArrayList<>();
    }

    public MyNotification(StatusBarNotification statusBarNotification) {
        seen = false;
        countOcc = 0;
        groupedIds = new ArrayList<>();
        sbn = statusBarNotification;
        // Order matters: received and active are set first, then fields are filled from the
        // notification, and the classifier runs last so it sees filled fields. The Viber check
        // comes after updateValuesBySbn because that call sets packageName.
        setReceived(new Date());
        setActive(true);
        updateValuesBySbn();
        updateDebugFields();
        new NotificationClassifier().classify(this);

        if (PriorityApps.VIBER.getPack().equals(packageName))
            phoneNumber = SbnExtractor.extractPhoneNumber(statusBarNotification);
    }

    /**
     * Does nothing unless packageName is exactly "com.whatsapp". It stores the conversation title,
     * creates a WaNotification through the database and updates it with the notification's data.
     * It then has WaMessageRepository parse the messages, linking them to both this object and
     * that WaNotification.
     */
    public void buildWhatsappParts (Realm realm, StatusBarNotification statusBarNotification) {

        if ("com.whatsapp".equals(this.packageName)) {

            conversationTitle = SbnExtractor.extractConversationTitle(statusBarNotification);

            waNotification = createNewWaNotificationInDatabase(realm).updateWithSbnData(statusBarNotification);

            WaMessageRepository waMessageRepository = new WaMessageRepository();
            waMessageRepository.parseMessagesAndCreateObjects(realm, statusBarNotification, this, waNotification);
        }
    }

    /**
     * Saves an empty WaNotification through the data source and returns whatever
     * saveReturnAsUnmanaged gives back.
     */
    private WaNotification createNewWaNotificationInDatabase(Realm realm) {

        WaNotification waNotification = new WaNotification();
        WaNotificationDbDataSource waNotificationDbDataSource = new WaNotificationDbDataSource();
        return waNotificationDbDataSource.saveReturnAsUnmanaged(realm, waNotification);
    }


    private void updateValuesBySbn() {
        sbnId = sbn.getId();
        packageName = sbn.getPackageName();
        title = SbnExtractor.extractTitle(sbn);
        text = SbnExtractor.extractText(sbn);
        subTtext = SbnExtractor.extractSubText(sbn);
        // The app name is looked up from the package name, not read from the notification itself.
        appName = AppInfoHelper.getApplicationName(packageName);

        Bitmap largeIconBitmap = SbnExtractor.extractLargeIcon(sbn);
        // The bitmap goes to LargeIconRepository.retrieveIcon, which returns the LargeIcon stored
        // on this record.
        largeIcon = new LargeIconRepository().retrieveIcon(largeIconBitmap);

        this.notificationIconResourceId = SbnExtractor.extractIconResourceId(sbn);
    }

    private void updateDebugFields() {
        debugAllSbnData = SbnExtractor.extractAllDataFromSbn(sbn);
    }


    /**
     * A non-empty conversationTitle wins; otherwise this returns title, which may be null. For
     * example, a WhatsApp group with conversationTitle "Family" groups under "Family", while an
     * app with no conversation title groups under its own title.
     */
    public String getProperGroupValue() {
        if (StringUtils.isNotEmpty(conversationTitle))
            return conversationTitle;

        else return title;
    }

    @Override
    public Intent getBroadcastIntent(BroadcastType broadcastType) {
        // Intent action "revine_local_msg", with the broadcast type's name under "broadcast_type"
        // and the JSON as a string.
        Intent intent = new Intent("revine_local_msg");
        intent.putExtra("broadcast_type", broadcastType.toString());
        intent.putExtra(INTENT_KEY_SERIALIZED_DATA, this.toJson().toString());
        return intent;
    }


    @Override
    public JsonObject toJson() {
        // Any exception, including the cast failing when the tree is not an object, makes this
        // return an empty JSON object, so receivers then get "{}".
        try {
            JsonObject myObject = (JsonObject) GsonHelper.getDefaultGson().toJsonTree(this);

            // for large icon
            if (null != this.largeIcon) {
                myObject.add("largeIcon", this.largeIcon.toJson());
            }
            return myObject;
        } catch (Exception ex) {
            return new JsonObject();
        }
    }


    /**
     * Builds and returns a new object and leaves this one untouched; any parse failure gives null.
     * The large icon is read from the same full string with fromParentJson.
     */
    @Override
    public MyNotification fromJson(String serializedData) {
        try {
            MyNotification fillableNotification = GsonHelper.getDefaultGson().fromJson(serializedData, MyNotification.class);

            LargeIcon parsedLargeIcon = new LargeIcon().fromParentJson(serializedData);
            fillableNotification.setLargeIcon(parsedLargeIcon);

            return fillableNotification;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public boolean shouldBeDisplayed() {

        // True if the title or the text is non-empty and is not the word "null" once trimmed, in
        // any case. For example, title " NULL " with empty text gives false, and a null title with
        // text "Hi" gives true. isEmpty does not trim, so a title of only spaces counts as
        // displayable.
        return (!StringUtils.isEmpty(title) && !title.trim().toLowerCase().equals("null")) || (!StringUtils.isEmpty(text) && !text.trim().toLowerCase().equals("null"));
    }

    // time between the first and last occurrence of grouped notifications, -1 if unknown
    public long getElapsed() {
        if (firstOcc == null || lastOcc == null)
            return -1;
        // abs makes the result the same whichever date is earlier; first 10:00:00 and last
        // 10:00:05 give 5000 ms.
        return Math.abs(firstOcc.getTime() - lastOcc.getTime());
    }

    public String getComparablePattern() {
        // Delegates to the shared ComparablePatternGenerator instance, passing this notification.
        return ComparablePatternGenerator.getInstance().getBestPattern(this);
    }

    public Long[] getGroupIdsAsArray() {
        // A null list gives an empty array; otherwise the ids are copied into a new array of
        // exactly the list's size.
        if (groupedIds == null)
            return new Long[0];

        Long[] arr = new Long[groupedIds.size()];
        return groupedIds.toArray(arr);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSbnId() {
        return sbnId;
    }

    public void setSbnId(Integer sbnId) {
        this.sbnId = sbnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Turns a null app name into "" so callers can concatenate or compare without a null check.
     */
    public String getAppNameNotNull() {
        if (getAppName() == null)
            return "";
        return getAppName();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Date getReceived() {
        return received;
    }

    public void setReceived(Date received) {
        this.received = received;
    }

    public String getSubTtext() {
        return subTtext;
    }

    public void setSubTtext(String subTtext) {
        this.subTtext = subTtext;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getDebugAllSbnData() {
        return debugAllSbnData;
    }

    public void setDebugAllSbnData(String debugAllSbnData) {
        this.debugAllSbnData = debugAllSbnData;
    }

    public LargeIcon getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(LargeIcon largeIcon) {
        this.largeIcon = largeIcon;
    }

    public Integer getNotificationIconResourceId() {
        return notificationIconResourceId;
    }

    public void setNotificationIconResourceId(Integer notificationIconResourceId) {
        this.notificationIconResourceId = notificationIconResourceId;
    }

    public WaNotification getWaNotification() {
        return waNotification;
    }

    public void setWaNotification(WaNotification waNotification) {
        this.waNotification = waNotification;
    }

    /**
     * The Dateable date is the time the constructor stamped in received.
     */
    @Override
    public Date getDate() {
        return received;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Date getFirstOcc() {
        return firstOcc;
    }

    public void setFirstOcc(Date firstOcc) {
        this.firstOcc = firstOcc;
    }

    public Date getLastOcc() {
        return lastOcc;
    }

    public void setLastOcc(Date lastOcc) {
        this.lastOcc = lastOcc;
    }

    public int getCountOcc() {
        return countOcc;
    }

    public void setCountOcc(int countOcc) {
        this.countOcc = countOcc;
    }

    public AppItem getAppItem() {
        return appItem;
    }

    public void setAppItem(AppItem appItem) {
        this.appItem = appItem;
    }

    // media type

    public MediaType getMediaTypeAsMediaType() {
        // Gives null both for an unset value and for a name that matches no MediaType constant;
        // valueOf matches case-sensitively.
        if (mediaType == null)
            return null;

        try {
            return MediaType.valueOf(mediaType);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }


    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public List<Long> getGroupedIds() {
        return groupedIds;
    }

    public void setGroupedIds(List<Long> groupedIds) {
        this.groupedIds = groupedIds;
    }

    @Override
    public String toString() {
        // Includes the in-memory occurrence fields, but leaves out appName, subTtext, icons and
        // the WhatsApp data.
        return "MyNotification{" +
                "id=" + id + ", " +
                "sbnId=" + sbnId + ", " +
                "received='" + received + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", packageName='" + packageName + '\'' +
                ", seen='" + seen + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +

                ", firstOcc='" + firstOcc + '\'' +
                ", lastOcc='" + lastOcc + '\'' +
                ", countOcc='" + countOcc + '\'' +
                '}';
    }
}
