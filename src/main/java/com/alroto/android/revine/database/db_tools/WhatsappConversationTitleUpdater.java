/*
 * Fills in the conversation title of each stored WhatsApp notification from its saved raw
 * notification data, then sets the group value of every WaMessage linked to it. All of this runs
 * synchronously on the calling thread through the shared main realm, with one transaction per
 * changed object.
 */
package com.alroto.android.revine.database.db_tools;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.notification_handling.helpers.SbnExtractor;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.RealmResults;

import org.apache.commons.lang3.StringUtils;

public class WhatsappConversationTitleUpdater {
    public static final String LOGTAG = "WhatsappConversationTitleUpdater";
    Context context;

    public WhatsappConversationTitleUpdater(Context context){
        this.context = context;
    }


    public void update(){
        // Runs on the caller's thread, so the main realm must belong to that thread.
        for (MyNotification mn : RealmConfigHolder.getInstance().getMainRealm().where(MyNotification.class).isNotNull("waNotification").findAll())
            updateSingleNotification(mn);
    }



    private void updateSingleNotification(MyNotification mn){

        // Any failure for one notification is swallowed here, so the loop in update moves on to
        // the next one.
        try{
            JsonObject json = JsonParser.parseString(mn.getDebugAllSbnData()).getAsJsonObject();
            String conversationTitle = null;
            try{
                // A missing key makes get return null, and the exception that follows leaves the
                // title null.
                conversationTitle = json.get("android.conversationTitle").getAsString();
            }catch (Exception e){}


                String cleanedTitle = SbnExtractor.handleWhatsappConversationTitleAppendix(conversationTitle);
                if(StringUtils.isNotEmpty(cleanedTitle)){
                    //update noti
                    RealmConfigHolder.getInstance().getMainRealm().executeTransaction(realm1 -> {
                        mn.setConversationTitle(cleanedTitle);
                        MyLog.d(LOGTAG,mn.getId() + " noti updated to: " + mn.getConversationTitle());
                    });
                }

                //update all messages
                RealmResults<WaMessage> messages = RealmConfigHolder.getInstance().getMainRealm().where(WaMessage.class).equalTo("waNotification.id",mn.getWaNotification().getId()).findAll();
                for(WaMessage w : messages) {
                    RealmConfigHolder.getInstance().getMainRealm().executeTransaction(realm1 -> {
                        // Uses the stored title, which may come from an earlier run when this
                        // run's cleaned title was empty, and falls back to the notification title.
                        if(StringUtils.isNotEmpty(mn.getConversationTitle())){
                            w.setGroupValue(mn.getConversationTitle());
                        }else{
                            w.setGroupValue(mn.getTitle());
                        }

                    });
                }


        }catch (Exception e){
        }
    }
}
