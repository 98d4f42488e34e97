// Stand-in for the app wall SDK's promoted-app entry (not served by any registry).
package com.prisario.appwall;

/**
 * One app the app wall could promote: its key and whether it is installed already.
 */
public class GiftEntity {

    private final String key;
    private final boolean installed;

    public GiftEntity(String key, boolean installed) {
        this.key = key;
        this.installed = installed;
    }

    public String getKey() {
        return key;
    }

    public boolean isInstalled() {
        return installed;
    }
}
