package io.realm;

/**
 * Stands for the proxy interface that Realm's annotation processor generates for the app's own
 * model LargeIcon: one realmGet$/realmSet$ pair per stored field. Written by hand here because the
 * processor does not run in this build.
 */
public interface com_alroto_android_revine_notification_handling_entity_LargeIconRealmProxyInterface {
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public byte[] realmGet$img();
    public void realmSet$img(byte[] value);
}
