/*
 * Request body for the cross-tenant sync endpoint, carrying one bill id, its image number and the
 * new image state, plus an optional free-form map of other details. The ApiParam marks describe
 * the fields to the open-API layer and declare which are required; the class itself checks
 * nothing.
 */
package kd.bos.image.pojo;

import java.io.Serializable;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 跨租户影像信息入参对象
 **/
@ApiModel
public class TenantImageInfo implements Serializable {

    private static final long serialVersionUID = 8952132082076621209L;

    @ApiParam(value = "单据id", required = true, example = "1234567890112345")
    private String billId;

    @ApiParam(value = "影像编码", required = true, example = "DHC-20231114-001")
    private String imageNumber;

    /**
     * The state travels as text; the controller's declared error code lists 0, 2, 3 and 4 as the
     * accepted values, and no check happens in this class.
     */
    @ApiParam(value = "影像状态(0-无影像 2-影像就绪 3-退回重扫 4-影像重传)", required = true, example = "2")
    private String imageState;

    @ApiParam(value = "其他信息")
    private Map<String, Object> otherInfo;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    public Map<String, Object> getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(Map<String, Object> otherInfo) {
        this.otherInfo = otherInfo;
    }
}
