package com.alroto.android.revine.notification_handling.models;

import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.MediaType;
import com.alroto.android.revine.utils.interfaces.Dateable;
import com.alroto.android.revine.utils.interfaces.Displayable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One message of a chat screen. It is either a text made of one or more stored rows (their ids are
 * kept so the repository can delete them), or a kept media file (media type and path, no rows).
 */
public class ChatDetail implements Dateable, Displayable {

    private String text;
    private Date date;
    private MediaType mediaType;
    private String mediaFilePath;
    private List<String> alternateTextList = new ArrayList<>();
    private ChatItem chatItem;
    private List<Long> rowIds;

    public ChatDetail(String text, Date date, ChatItem chatItem, Long rowId) {
        this.text = text;
        this.date = date;
        this.chatItem = chatItem;
        this.rowIds = new ArrayList<>();
        rowIds.add(rowId);
    }

    /**
     * A kept media file, dated by its last modification.
     */
    public ChatDetail(File mediaFile, MediaType mediaType) {
        this.date = new Date(mediaFile.lastModified());
        this.mediaType = mediaType;
        this.mediaFilePath = mediaFile.getAbsolutePath();
    }

    /**
     * Adds another stored row of the same message; a text differing from the shown ones becomes an
     * alternate text.
     */
    public void addRow(Long rowId, String rowText) {
        rowIds.add(rowId);
        if (StringUtils.isNotEmpty(rowText) && !rowText.equals(text) && !alternateTextList.contains(rowText)) {
            alternateTextList.add(rowText);
        }
    }

    @Override
    public boolean shouldBeDisplayed() {
        return mediaFilePath != null || StringUtils.isNotEmpty(text);
    }

    @Override
    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public List<String> getAlternateTextList() {
        return alternateTextList;
    }

    public ChatItem getChatItem() {
        return chatItem;
    }

    /**
     * The ids of the stored rows behind this detail; null for a kept media file.
     */
    public Long[] getRowIdsAsArray() {
        return rowIds == null ? null : rowIds.toArray(new Long[0]);
    }
}
