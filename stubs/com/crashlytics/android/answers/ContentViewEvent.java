// Stand-in for the Answers analytics library (a content-view event), written from this app's calls; not the real library.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentId, contentType, contentName;

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return "contentView{id=" + contentId + ", type=" + contentType + ", name=" + contentName + "}";
    }
}
