/*
 * Declares the contract of an image service: getting scan and view addresses, rescanning and
 * cancelling rescans, deleting and discarding images, creating, auditing and querying image
 * records, and synchronising records with other source systems. Only signatures are given here, so
 * behaviour, call order and any shared state belong to implementations. Several operations come in
 * two forms: a single-record form taking a String or ImageInfo, and a batch form taking a List
 * whose Map result is keyed by String or Long.
 */
package kd.bos.image.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.TenantImageInfo;
import kd.bos.image.pojo.ViewImageVo;

public interface ImageService {

    String getScanHomeUrl(final String p0, final String p1, final boolean p2, final boolean p3, final boolean p4, final String p5);

    String viewPhoto(final String p0, final String p1, final String p2);
	
	/**
	 * Overload of viewPhoto that takes and returns a ViewImageVo instead of three Strings.
	 */
	public ViewImageVo viewPhoto(ViewImageVo viewImageVo);

    String imageRscan(final String p0, final String p1, final String p2);

    String imageRescan(final String p0, final String p1, final String p2, final Integer p3);

    String cancelRescan(final String p0, final String p1, final String p2);

    String deleteImage(final String p0, final String p1, final String p2);
    
    boolean discardImage(NoticeImageInfo noticeImageInfo);

    void discardImageBatch(List<String> imageNoList);
    
    ImageInfo createHeterogeneImageInfo(ImageInfo imageInfo);

    String CreateImageInfo(final ImageInfo p0);

    Map<String, ImageInfo> createImageInfoBatch(List<ImageInfo> imageInfoList);

    ImageInfo auditImage(final ImageInfo p0);

    Map<String, Object> getBillImageDetail(final Long p0);

    Map<String, ImageInfo> getImageInfoInsideBatch(List<String> imageNoList, String sourceSys);
    
    ImageInfo getImageInfoInside(ImageInfo imageInfo);

    String getImageInfo(final String p0);

    String imageReady(final String p0);

    String updateImageState(final String p0);
    
    Map<String, Object> synHeteroGeneImageInfo(String sourceSys, String billNo, String imageNo, String dataId);
    
    Map<String, Object> delHeteroGeneImageInfo(String imageNo);

    /**
     * The members from here through CreateImageInfoBatchAsyn are marked deprecated, so using them
     * draws compiler warnings.
     */
    @Deprecated
    boolean invokeSynBillImageMap(final HashMap p0);

    @Deprecated
    String generateImageNumber(final DynamicObject billObj);

    @Deprecated
    String excuteImageStrategy(final DynamicObject p0, final Long p1);

    @Deprecated
    void SynEasImageMap(final String p0, final String p1);

    @Deprecated
    void deleteImageRetry(final int p0);

    @Deprecated
    void CreateImageInfoBatchAsyn(List<ImageInfo> imageInfoList);

    Map<Long, DynamicObject> getImageInfoByBillIdList(List<Long> billIdList);
    
	public Map<String, Object> updateImageInfoByMultiTenant(TenantImageInfo tenantImageInfo);
    List<String> getLinkUpImageNoList(String sourceSys, String sourceBillNo);
}
