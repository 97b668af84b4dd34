/*
 * Request and answer of viewing an image: the caller fills the image number and user, the image
 * service fills url, or message when the image cannot be shown.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 查看影像封装类
 **/
public class ViewImageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageNumber;

    private String userId;

    private String userName;

    private String url;

    private String message;

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
