/*
 * Notice that names the image to discard.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 影像废除通知
 **/
public class NoticeImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageNumber;

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }
}
