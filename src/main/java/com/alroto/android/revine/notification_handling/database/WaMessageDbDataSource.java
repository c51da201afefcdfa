/*
 * Lists WaMessage records through the Realm from getMainRealm(), selecting either by sender or by
 * groupValue together with the active flag. Each selector has a second overload that also requires
 * the message text to contain a given string, ignoring case. All four queries return every match
 * in time order, oldest first, with no limit.
 */
package com.alroto.android.revine.notification_handling.database;

import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class WaMessageDbDataSource extends BaseDbDataSource {

    private static final String LOGTAG = "WaMessageDbDataSource";

    public WaMessageDbDataSource() {
    }

    public long getCount() {
        return getMainRealm().where(WaMessage.class).count();
    }

    public RealmResults<WaMessage> findMessagesBySenderAndActive(String senderString, Boolean active) {
        RealmQuery<WaMessage> realmQuery = getMainRealm().where(WaMessage.class);

        realmQuery.equalTo("sender", senderString);
        realmQuery.and();
        realmQuery.equalTo("active", active);

        // Ascending time puts the earliest message first; for example messages at 10:00, 10:05 and
        // 09:58 come back as 09:58, 10:00, 10:05.
        realmQuery.sort(new String[]{"time"}, new Sort[]{Sort.ASCENDING});
        return realmQuery.findAll();
    }

    public RealmResults<WaMessage> findMessagesBySenderAndActive(String senderString, String filterText, Boolean active) {
        RealmQuery<WaMessage> realmQuery = getMainRealm().where(WaMessage.class);

        realmQuery.equalTo("sender", senderString);
        realmQuery.and();
        // This is a substring match that ignores case, so the filter "lo" matches both "Hello" and
        // "LOL".
        realmQuery.contains("text", filterText, Case.INSENSITIVE);
        realmQuery.and();
        realmQuery.equalTo("active", active);

        realmQuery.sort(new String[]{"time"}, new Sort[]{Sort.ASCENDING});
        return realmQuery.findAll();
    }

    public RealmResults<WaMessage> findMessagesByGroupValueAndActive(String groupValue, Boolean active) {
        RealmQuery<WaMessage> realmQuery = getMainRealm().where(WaMessage.class);

        // Exact match on groupValue, so this pair of overloads selects by group where the sender
        // pair selects by sender.
        realmQuery.equalTo("groupValue", groupValue);
        realmQuery.and();
        realmQuery.equalTo("active", active);

        realmQuery.sort(new String[]{"time"}, new Sort[]{Sort.ASCENDING});
        return realmQuery.findAll();
    }

    public RealmResults<WaMessage> findMessagesByGroupValueAndActive(String groupValue, String filterText, Boolean active) {
        RealmQuery<WaMessage> realmQuery = getMainRealm().where(WaMessage.class);

        realmQuery.equalTo("groupValue", groupValue);
        realmQuery.and();
        // Applies the same case-insensitive substring test as the sender overload, here within one
        // group.
        realmQuery.contains("text", filterText, Case.INSENSITIVE);
        realmQuery.and();
        realmQuery.equalTo("active", active);

        realmQuery.sort(new String[]{"time"}, new Sort[]{Sort.ASCENDING});
        return realmQuery.findAll();
    }

}
