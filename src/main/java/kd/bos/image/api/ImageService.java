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

    String getScanHomeUrl(String personId, String scanLocation, boolean allowShowAnnotation, boolean allowHideMask, boolean allowEditAnnotationMask, String language);

    String viewPhoto(String imageNumber, String userId, String userName);
	
	/**
	 * Overload of viewPhoto that takes and returns a ViewImageVo instead of three Strings.
	 */
	public ViewImageVo viewPhoto(ViewImageVo viewImageVo);

    String imageRscan(String imageNumber, String rescanMessage, String userId);

    String imageRescan(String imageNumber, String rescanMessage, String userId, Integer rescanType);

    String cancelRescan(String imageNumber, String cancelMessage, String cancelUser);

    String deleteImage(String imageNumber, String userName, String apiId);
    
    boolean discardImage(NoticeImageInfo noticeImageInfo);

    void discardImageBatch(List<String> billIdList);
    
    ImageInfo createHeterogeneImageInfo(ImageInfo imageInfo);

    String CreateImageInfo(ImageInfo imageInfo);

    Map<String, ImageInfo> createImageInfoBatch(List<ImageInfo> imageInfoList);

    ImageInfo auditImage(ImageInfo imageInfo);

    Map<String, Object> getBillImageDetail(Long masterId);

    Map<String, ImageInfo> getImageInfoInsideBatch(List<String> idsOrNumbers, String field);
    
    ImageInfo getImageInfoInside(ImageInfo imageInfo);

    String getImageInfo(String inputXml);

    String imageReady(String xml);

    String updateImageState(String xml);
    
    Map<String, Object> synHeteroGeneImageInfo(String sourceSys, String heteroGeneId, String imageNumber, String imageState);
    
    Map<String, Object> delHeteroGeneImageInfo(String heteroGeneId);

    /**
     * The members from here through CreateImageInfoBatchAsyn are marked deprecated, so using them
     * draws compiler warnings.
     */
    @Deprecated
    boolean invokeSynBillImageMap(HashMap map);

    @Deprecated
    String generateImageNumber(DynamicObject billInfo);

    @Deprecated
    String excuteImageStrategy(DynamicObject billInfo, Long orgId);

    @Deprecated
    void SynEasImageMap(String message, String imageNumber);

    @Deprecated
    void deleteImageRetry(int days);

    @Deprecated
    void CreateImageInfoBatchAsyn(List<ImageInfo> imageInfoList);

    Map<Long, DynamicObject> getImageInfoByBillIdList(List<Long> billIdList);
    
	public Map<String, Object> updateImageInfoByMultiTenant(TenantImageInfo tenantImageInfo);
    List<String> getLinkUpImageNoList(String billId, String billType);
}
