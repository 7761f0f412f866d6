package hzy.app.networklibrary.base;

/** Answer of StringUtil.requestPermissions: all granted, denied, or denied with "don't ask again". */
public interface BasePermission {
    void grantPermission(String name);

    void deniedAskPermission(String name);

    void deniedNoAskPermission(String name);
}
