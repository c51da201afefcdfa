package io.realm;

/**
 * Stands for the proxy interface that Realm's annotation processor generates for the app's own
 * model AppItem: one realmGet$/realmSet$ pair per stored field (the @Ignore fields icon and
 * priorityApp have none). Written by hand here because the processor does not run in this build.
 */
public interface com_alroto_android_revine_notification_handling_entity_AppItemRealmProxyInterface {
    public Integer realmGet$allitemsCount();
    public void realmSet$allitemsCount(Integer value);
    public String realmGet$appName();
    public void realmSet$appName(String value);
    public byte[] realmGet$iconBytes();
    public void realmSet$iconBytes(byte[] value);
    public String realmGet$packageName();
    public void realmSet$packageName(String value);
    public int realmGet$priority();
    public void realmSet$priority(int value);
    public boolean realmGet$selected();
    public void realmSet$selected(boolean value);
    public Integer realmGet$unreadItemsCount();
    public void realmSet$unreadItemsCount(Integer value);
}
