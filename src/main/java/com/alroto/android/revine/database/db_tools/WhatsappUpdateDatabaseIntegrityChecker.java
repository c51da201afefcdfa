package com.alroto.android.revine.database.db_tools;

import android.app.Activity;

import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;

/**
 * Checks whether whatsapp messages lack a group value and runs the conversation title updater if so.
 */
public class WhatsappUpdateDatabaseIntegrityChecker {
    public static final String LOGTAG = "WhatsappUpdateDatabaseIntegrityChecker";
    private Activity activity;

    public WhatsappUpdateDatabaseIntegrityChecker(Activity activity){
        this.activity = activity;
    }


    /**
     * Runs synchronously on the calling thread.
     */
    public void checkAndUpdateIfNeeded(){
        MyLog.d(LOGTAG,"checking database integrity for updated whatsapp message handling ...");

        // A single WaMessage with a null groupValue is enough to trigger the updater.
        boolean updateNeededFlag = needUpdate();

        //if no update needed, do nothing
        if(!updateNeededFlag){
            return;
        }

        MyLog.d(LOGTAG," -> update needed, launching updater ...");
        new WhatsappConversationTitleUpdater(activity).update();
        MyLog.d(LOGTAG," -> update FINISHED");
    }

    //check if we have unassigned groupValue field in whatsapp messages
    private boolean needUpdate() {
        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        // The check covers every WaMessage in the main Realm.
        long count = realm.where(WaMessage.class).isNull("groupValue").count();
        // This closes the instance returned by getMainRealm right after the count.
        realm.close();
        return count > 0;
    }


}
