/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private final List<TIMImage> imageList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The stand-in stores the file as it is, so the compression level changes nothing. */
    public void setLevel(int level) {
    }

    /** Empty until the message is sent; then a thumbnail and an original, both the sent file. */
    public List<TIMImage> getImageList() {
        return imageList;
    }

    void store() {
        if (imageList.isEmpty() && path != null) {
            String uuid = UUID.randomUUID().toString();
            imageList.add(new TIMImage(TIMImageType.Thumb, uuid, path));
            imageList.add(new TIMImage(TIMImageType.Original, uuid, path));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
