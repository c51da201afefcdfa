package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.database.cleanup_tools.InactiveCleanupManager;
import com.alroto.android.revine.notification_handling.classifier.MediaTypeAnalyzer;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.MediaType;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;
import com.alroto.android.revine.utils.io.MediaDirectoryUtils;
import com.alroto.android.revine.utils.list_utils.ListPaginator;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.RealmObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paging, kept media and the delete states shared by the chat repositories. Details made of stored
 * rows of type T are deleted through their active flag; kept media files are hidden in memory
 * until the final delete removes the file.
 */
public abstract class ChatRepositoryBase<T extends RealmObject> extends BaseDbDataSource implements IChatRepository {

    public static final String LOGTAG = "ChatRepositoryBase";

    private final Class<T> rowClass;
    private final Set<String> hiddenMediaFilePaths = new HashSet<>();

    protected ChatRepositoryBase(Class<T> rowClass) {
        this.rowClass = rowClass;
    }

    /**
     * Every active detail of the chat that matches the filter, oldest first.
     */
    protected abstract List<ChatDetail> findAllChatDetails(ChatItem chatItem, String filter);

    protected abstract void setActive(T row, boolean active);

    @SuppressWarnings("unchecked")
    @Override
    public List<ChatDetail> getChatDetails(ChatItem chatItem, int alreadyDisplayed, int count, String filter) {
        return new ListPaginator(findAllChatDetails(chatItem, filter)).getDataPool(alreadyDisplayed, count);
    }

    @Override
    public List<ChatDetail> getImagesOnlyAsChatDetails(AppItem appItem) {
        List<ChatDetail> chatDetails = new ArrayList<>();
        File[] watchedDirs = PriorityApps.getForPackageNotNull(appItem.getPackageName()).getDirectoriesToWatch();
        for (File keptDir : MediaDirectoryUtils.getAbsolutePathForDirOutbound(watchedDirs)) {
            File[] keptFiles = keptDir.listFiles();
            if (keptFiles == null) continue;
            for (File keptFile : keptFiles) {
                MediaType mediaType = MediaTypeAnalyzer.getMediaType(keptFile.getName());
                if (keptFile.isFile() && !MediaType.OTHER.equals(mediaType) && !hiddenMediaFilePaths.contains(keptFile.getAbsolutePath())) {
                    chatDetails.add(new ChatDetail(keptFile, mediaType));
                }
            }
        }
        Collections.sort(chatDetails, (a, b) -> a.getDate().compareTo(b.getDate()));
        return chatDetails;
    }

    @Override
    public void deleteByChatDetail(ChatDetail chatDetail) {
        setDetailActive(chatDetail, false);
    }

    @Override
    public void unDeleteByChatDetail(ChatDetail chatDetail) {
        setDetailActive(chatDetail, true);
    }

    @Override
    public void finallyDeleteByChatDetail(ChatDetail chatDetail) {
        if (chatDetail.getRowIdsAsArray() == null) {
            hiddenMediaFilePaths.remove(chatDetail.getMediaFilePath());
            boolean deleted = new File(chatDetail.getMediaFilePath()).delete();
            MyLog.d(LOGTAG, "kept media file [" + chatDetail.getMediaFilePath() + "] deleted: " + deleted);
            return;
        }
        getMainRealm().executeTransaction(realm -> realm.where(rowClass).in("id", chatDetail.getRowIdsAsArray()).findAll().deleteAllFromRealm());
        InactiveCleanupManager.getInstance().registerDeletion();
    }

    private void setDetailActive(ChatDetail chatDetail, boolean active) {
        if (chatDetail.getRowIdsAsArray() == null) {
            if (active) hiddenMediaFilePaths.remove(chatDetail.getMediaFilePath());
            else hiddenMediaFilePaths.add(chatDetail.getMediaFilePath());
            return;
        }
        getMainRealm().executeTransaction(realm -> {
            for (T row : realm.where(rowClass).in("id", chatDetail.getRowIdsAsArray()).findAll()) {
                setActive(row, active);
            }
        });
    }
}
