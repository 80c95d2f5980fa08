/*
 * Each constant pairs a single-bit mask with a scope name, so masks combine with bitwise OR. For
 * example, NOTIFY | FRIENDS | WALL is 1 + 2 + 8192 = 8195.
 */
package ru.pelraro.mrgservice.vk.data;

/**
 * VK's access rights, each with its bit in the permissions mask.
 */
public enum MRGSVkScope {
    NOTIFY(1, "notify"),
    FRIENDS(2, "friends"),
    PHOTOS(4, "photos"),
    AUDIO(8, "audio"),
    VIDEO(16, "video"),
    STORIES(64, "stories"),
    PAGES(128, "pages"),
    STATUS(1024, "status"),
    NOTES(2048, "notes"),
    MESSAGES(4096, "messages"),
    WALL(8192, "wall"),
    ADS(32768, "ads"),
    OFFLINE(65536, "offline"),
    DOCS(131072, "docs"),
    GROUPS(262144, "groups"),
    NOTIFICATIONS(524288, "notifications"),
    STATS(1048576, "stats"),
    EMAIL(4194304, "email"),
    MARKET(134217728, "market");

    public final int scopeMask;
    public final String scopeName;

    MRGSVkScope(int scopeMask, String scopeName) {
        this.scopeMask = scopeMask;
        this.scopeName = scopeName;
    }
}
