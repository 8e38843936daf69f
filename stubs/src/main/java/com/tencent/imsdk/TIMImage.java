/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

/** One stored size of a sent image; the stand-in keeps the sender's file, so its URL is that path. */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;

    TIMImage(TIMImageType type, String uuid, String url) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}
