/*
 * Answer of the web API image-number operations: the image number and, when queried, its state. It
 * is sent to the caller as JSON.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 影像接口返回数据
 **/
public class ImageReturnData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageNo;

    private String imageState;

    public String getImageNo() {
        return imageNo;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }
}
