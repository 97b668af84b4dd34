/*
 * An image record distributed by a heterogeneous image system: its source system, its id in that
 * system, the image number and the state to store.
 */
package kd.bos.image.pojo;

import java.io.Serializable;

/**
 * 异构影像分发信息
 **/
public class HeteroGeneImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceSys;

    private String heteroGeneId;

    private String imageNumber;

    private String imageState;

    public String getSourceSys() {
        return sourceSys;
    }

    public void setSourceSys(String sourceSys) {
        this.sourceSys = sourceSys;
    }

    public String getHeteroGeneId() {
        return heteroGeneId;
    }

    public void setHeteroGeneId(String heteroGeneId) {
        this.heteroGeneId = heteroGeneId;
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
}
