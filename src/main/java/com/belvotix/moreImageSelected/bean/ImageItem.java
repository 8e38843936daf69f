/*
 * Describes one picture found on the device. The public fields are filled directly by the code
 * that lists images, and a separate path for display and upload is set later.
 */
package com.belvotix.moreImageSelected.bean;

import java.io.Serializable;

/**
 * 一张图片：文件路径、文件名、加入时间（秒）和大小（字节）。
 * paths 是列表显示和上传用的路径，由 setPaths 填。
 */
public class ImageItem implements Serializable {
    public String path;
    public String name;
    public long addTime;
    public long size;
    /**
     * Unlike path, this stays null until setPaths is called.
     */
    private String paths;

    public String getPaths() {
        return paths;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }
}
