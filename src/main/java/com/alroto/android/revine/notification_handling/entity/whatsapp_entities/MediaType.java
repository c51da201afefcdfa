package com.alroto.android.revine.notification_handling.entity.whatsapp_entities;

/**
 * Stored by its name (toString), so the names must stay as they are.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    OTHER
}
