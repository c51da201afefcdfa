/*
 * Stores a notification's large-icon image in Realm, keyed by the MD5 hash of its bytes, so
 * identical images share one id. JSON conversion covers the id and creation date and leaves out
 * the image bytes. fromParentJson pulls the icon out of an enclosing JSON object under the
 * "largeIcon" key.
 */
package com.alroto.android.revine.notification_handling.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alroto.android.revine.utils.crypto.MD5Hash;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.serialization.GsonExclude;
import com.alroto.android.revine.utils.serialization.GsonHelper;
import com.alroto.android.revine.utils.serialization.Jsonable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_alroto_android_revine_notification_handling_entity_LargeIconRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public class LargeIcon extends RealmObject implements Jsonable,
        com_alroto_android_revine_notification_handling_entity_LargeIconRealmProxyInterface {
    public static final String LOGTAG = "LargeIcon";
    /**
     * Key under which a parent JSON object holds this icon; fromParentJson reads it.
     */
    public static final String KEY_JSON_NAME = "largeIcon";

    /**
     * The primary key is set from the image hash in the byte-array constructor, while the no-arg
     * constructor leaves it null.
     */
    @PrimaryKey
    private String id;
    /**
     * Excluded from JSON, so a LargeIcon rebuilt by fromJson has the id and creation date but no
     * image.
     */
    @GsonExclude
    private byte[] img;
    private Date created;

    public LargeIcon() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setCreated(new Date());
    }

    /**
     * The creation time is taken when the object is built, not when it is saved.
     */
    public LargeIcon(@Nonnull byte[] img) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setCreated(new Date());
        setImg(img);
        // Hashing the bytes means the same image always gives the same id and so maps to the same
        // Realm row.
        setId(MD5Hash.md5(img));
    }

    @Override
    public JsonObject toJson() {
        try {
            // An icon without an id produces an empty object instead of a tree with a null key.
            if (StringUtils.isEmpty(getId())) {
                return new JsonObject();
            }
            return (JsonObject) GsonHelper.getDefaultGson().toJsonTree(this);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Parses the outer JSON, takes the "largeIcon" member, writes it back to a string and hands
     * that to fromJson. A missing member makes get() return null, and the toString() call then
     * throws; the catch logs this and returns null.
     */
    public LargeIcon fromParentJson(String json){
        try {
            return fromJson(new Gson().fromJson(json, JsonElement.class).getAsJsonObject().get(LargeIcon.KEY_JSON_NAME).toString() );
        } catch (Exception e){
            MyLog.d(LOGTAG, "error retrieving large icon from json. LargeIcon is probably not present.");
            return null;
        }
    }

    /**
     * Returns a new instance, or null on a parse error; this instance is not changed.
     */
    @Override
    public LargeIcon fromJson(String json) {
        try {
            return GsonHelper.getDefaultGson().fromJson(json, LargeIcon.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public byte[] getImg() {
        return realmGet$img();
    }

    public void setImg(byte[] img) {
        realmSet$img(img);
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public byte[] realmGet$img() {
        return img;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$img(byte[] img) {
        this.img = img;
    }
}
