/*
 * Exposes image-service operations as static SDK methods: scanning and viewing URLs, rescans,
 * creating, auditing, discarding and deleting images, heterogeneous-system sync, and several
 * XML-based calls. Every method follows the same path: it obtains an ImageService from
 * ServiceFactory at call time, passes its arguments through unchanged, and returns whatever the
 * service returns. The class has no fields and keeps no state between calls, so it imposes no call
 * order. Any validation, defaulting or error handling happens in the service, not here.
 */
package kd.bos.servicehelper.image;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.api.ImageService;
import kd.bos.image.pojo.HeteroGeneImageInfo;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.TenantImageInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ImageServiceNewHelper {
	
	/**
	 * The service is looked up on every call and never cached. The cast assumes the factory hands
	 * back an ImageService implementation; otherwise a ClassCastException is thrown here and
	 * propagates out of every public method.
	 */
	private static ImageService getService() {
	    return (ImageService) ServiceFactory.getService(ImageService.class);
	  }
	
	/**
	 * 获取登陆扫描仪网址
	 * @param personId 人员ID
	 * @param scanLocation 扫描地点
	 * @param allowShowAnnotation 是否显示“显示批注”按钮（false时不显示）
	 * @param allowHideMask 是否显示“隐藏蒙版”按钮（false时不显示）
	 * @param allowEditAnnotationMask 是否显示“编辑批注（蒙版）”页签（false时不显示）
	 * @param language 扫描仪语言
	 */
	public static String getScanHomeUrl(String personId,String scanLocation,boolean allowShowAnnotation,boolean allowHideMask,boolean allowEditAnnotationMask,String language) {
		ImageService service = getService();
		// All three booleans are positional, so swapping two of them still compiles. Keep the
		// argument order aligned with the service signature.
		return service.getScanHomeUrl(personId, scanLocation, allowShowAnnotation, allowHideMask, allowEditAnnotationMask, language);
	}
	
	/*
	 * 获取查看影像网址
	 * @param viewImageVo 封装类影像信息
	 * @return viewImageVo 封装类影像信息
	 */
	public static ViewImageVo viewPhoto(ViewImageVo viewImageVo){
		ImageService service = getService();
		// Takes and returns the same type. Whether the returned object is the argument itself or a
		// new instance is up to the service.
		return service.viewPhoto(viewImageVo);
	}
	
	/**
	 * 影像重新扫描
	 * @param imageNumber 影像编码
	 * @param rescanMessage 重新扫描原因
	 * @param userid 重新扫描人
	 * @throws Exception
	 */
	public static String imageRscan(String imageNumber, String rescanMessage, String userid) throws Exception {
		ImageService service = getService();
		// Declares the checked Exception although the body only forwards, so callers must catch or
		// rethrow it.
		return service.imageRscan(imageNumber, rescanMessage, userid);
	}

	/**
	 * 重新扫描或重新登录后补扫
	 * @param imageNumber 影像编码
	 * @param rescanMessage 重新扫描原因
	 * @param userId 重新扫描人
	 * @param rescanType 重新扫描类型
	 */
	public static String imageRescan(String imageNumber, String rescanMessage, String userId, Integer rescanType) {
		ImageService service = getService();
		// rescanType stays boxed, so a null value reaches the service untouched and is not unboxed
		// here.
		return service.imageRescan(imageNumber, rescanMessage, userId, rescanType);
	}
	/**
	 * 取消重新扫描
	 * @param barCode 影像编码
	 * @param cancelMessage 取消重新扫描原因
	 * @param cancelUser 取消重新扫描人
	 * @throws Exception
	 */
	public static String cancelRescan(String barCode, String cancelMessage, String cancelUser) throws Exception{		
		ImageService service = getService();
		// barCode is passed in the image-number position of the service's cancelRescan.
		return service.cancelRescan(barCode, cancelMessage, cancelUser);
	}
	/**
	 * 批量废除影像
	 * @param billIdList
	 */
	public static void batchDiscardImage(List<String> billIdList){
		ImageService service=getService();
		 // Forwards to the service's discardImageBatch. The call returns nothing to the caller.
		 service.discardImageBatch(billIdList);
	}
	/**
	 * <p>创建影像信息</p>
	 * @param imageInfo
	 * @return 返回影像编号
	*/
	public static String createImageInfo(ImageInfo imageInfo) {
		ImageService service=getService();
		// The interface method is capitalized as CreateImageInfo, and the helper keeps a lowercase
		// name over it.
		return service.CreateImageInfo(imageInfo);
	}
	/**
	 * <p>获取中央影像信息</p>
	 * @param imageInfo
	*/
	public static ImageInfo getImageInfoInside(ImageInfo imageInfo) {
		ImageService service=getService();
		return service.getImageInfoInside(imageInfo);
	}
	/**
	 * <p>批量创建影像信息</p>
	 * @param imageInfoList
	*/
	public static Map<String, ImageInfo> createImageInfoBatch(List<ImageInfo> imageInfoList) {
		ImageService service=getService();
		return service.createImageInfoBatch(imageInfoList);
	}
	/**
	 * <p>影像审核</p>
	 * @param imageInfo
	*/
	public static ImageInfo auditImage(ImageInfo imageInfo) {
		ImageService service=getService();
		return service.auditImage(imageInfo);
	}
	
	/**
	 * <p>批量获取影像信息（内部）</p> 
	 * @param idsOrNumbers 影像编号集合或者单据id
	 * @param field 字段
	 */
	public static Map<String, ImageInfo> getImageInfoInsideBatch(List<String> idsOrNumbers, String field) {
		ImageService service=getService();
		// The helper does not check whether idsOrNumbers holds ids or numbers. The list and field
		// go to the service as given.
		return service.getImageInfoInsideBatch(idsOrNumbers, field);
	}
	/**
	 * <p>删除影像（内部）</p>
	 * @param imageNumber 影像编号
	 * @param userName 用户名
	 * @param apiId
	*/
	public static String deleteImage(String imageNumber, String userName,String apiId) {
		ImageService service=getService();
		return service.deleteImage(imageNumber, userName, apiId);
	}
	/**
	 * <p>通过单据id获取影像信息</p>
	 * @param masterId
	*/
	public static Map<String, Object> getBillImageDetail(Long masterId) {
		ImageService service=getService();
		return service.getBillImageDetail(masterId);
	}
	/**
	 * <p>创建调用异构影像接口生成影像信息</p>
	 * @param imageInfo
	*/
	public static ImageInfo createHetecrogeneImageInfo(ImageInfo imageInfo) {
		ImageService service=getService();
		// The helper's spelling differs from the service method it calls. Because the class is
		// SdkPublic, renaming it would break external callers.
		return service.createHeterogeneImageInfo(imageInfo);
	}
	/**
	 * 异构系统影像分发同步接口
	 * @param heteroGeneImageInfo
	 */
	public static Map<String, Object> synHeteroGeneImageInfo(HeteroGeneImageInfo heteroGeneImageInfo) {
    	ImageService service=getService();
		// Unpacks the argument into four positional values: sourceSys, heteroGeneId, imageNumber,
		// imageState. A null argument causes a NullPointerException after the service lookup but
		// before the service is called.
		return service.synHeteroGeneImageInfo(heteroGeneImageInfo.getSourceSys(), heteroGeneImageInfo.getHeteroGeneId(), heteroGeneImageInfo.getImageNumber(), heteroGeneImageInfo.getImageState());
	}
	/**
	 * 异构影像分发删除接口
	 * @param heteroGeneId
	 */
	public static Map<String, Object> delHeteroGeneImageInfo(String heteroGeneId){
		ImageService service=getService();
		return service.delHeteroGeneImageInfo(heteroGeneId);
	}
	
	/**
	 * 通过单据id集合获取影像信息
	 * @param billIdList 单据id集合
	 * @return 影像信息
	 */
	public static Map<Long, DynamicObject> getBillImageInfo(List<Long> billIdList) {
		ImageService service=getService();
		// Forwards to getImageInfoByBillIdList. The result map is keyed by Long, unlike the
		// String-keyed batch lookups above.
		return service.getImageInfoByBillIdList(billIdList);
	}
	
	/** 
	 * <p>多租户下接收其他租户的影像，存入本租户库中.</p> 
	 * @param tenantImageInfo 租户影像信息
	*/
	public static Map<String,Object> updateImageInfoByMultiTenant(TenantImageInfo tenantImageInfo) {
		ImageService service=getService();
		return service.updateImageInfoByMultiTenant(tenantImageInfo);
	}
	/**
	 * 通过来源单据id和来源单据类型获取连接上传的影像编码
	 * @param orgBillId  来源单据id
     * @param orgBillType 来源单据类型
	 * @return 返回影像编码集合
	 * */
	public static List<String> getLinkUpImageNoList(String orgBillId, String orgBillType) {
		ImageService service=getService();
		// Both parameters are Strings, so passing them in the wrong order compiles without
		// warning.
		return service.getLinkUpImageNoList(orgBillId,orgBillType);
	}
	
	/**
	 * 获取影像信息
	 * @param inputxml XML
	 * @return XML String
	 */
	@Deprecated
	public static String getImageInfo(String inputxml) {
		ImageService service=getService();
		// The XML travels as an opaque String in both directions and is not parsed here.
		return service.getImageInfo(inputxml);
	}
	/**
	 * 影像准备就绪
	 * @param xml xml
	 * @return xml
	 */
	@Deprecated
	public static String imageReady(String xml){
		ImageService service=getService();
		return service.imageReady(xml);
	}
	
	/**
	 * 影像状态更新
	 * @param xml String
	 */
	@Deprecated
	public static void updateImageState(String xml) {
		ImageService service=getService();
		// Returns void, so the outcome of the state update is not reported back to the caller.
		service.updateImageState(xml);
	}
	
	/**
	 * 获取查看影像网址
	 * @param imageNumber 影像编码
	 * @param userID 用户ID
	 * @param userName 用户名
	 * @return 返回查看影像路径
	 */
	@Deprecated
	public static String viewPhoto(String imageNumber, String userID, String userName){
		ImageService service=getService();
		// Overloads the ViewImageVo version of viewPhoto. Java picks between them by parameter
		// count and types.
		return service.viewPhoto(imageNumber, userID,userName);
	}
	/**
     * 调用单据影像数量、图片集
     * @param map
     */
    public static boolean invokeSynBillImageMap(HashMap map){
    	ImageService service=getService();
    	// Takes a raw HashMap, so neither keys nor values are type-checked at this boundary.
    	return service.invokeSynBillImageMap(map);
    }
    
    /**
	 * 生成影像编码
	 * @param billInfo 单据信息
	 * @return 影像编码
	 */
    @Deprecated
	public static String generateImageNumber(DynamicObject billInfo){
    	ImageService service=getService();
		return service.generateImageNumber(billInfo);
	}
	
	/**
	 * 执行影像调用策略
	 * @param billInfo 单据信息
	 * @param orgId 组织Id
	 */
    @Deprecated
	public static String excuteImageStrategy(DynamicObject billInfo, Long orgId){
    	ImageService service=getService();
		return service.excuteImageStrategy(billInfo, orgId);
	}
	
	/**
	 * 同步EAS影像映射
	 * @param message 消息
	 * @param imageNumber 影像编码
	 */
	public static void SynEasImageMap(String message,String imageNumber){
		ImageService service=getService();
		service.SynEasImageMap(message, imageNumber);
	}
	
	/**
	 * 影像删除次数不为0的影像重新删除
	 * @param days 天数
	 */
    @Deprecated
	public static void deleteImageRetry(int days){
    	ImageService service=getService();
		// No range check on days here, so zero or negative values reach the service.
		service.deleteImageRetry(days);
	}
	
	/**
	 * 废除影像
	 * @param noticeImageInfo NoticeImageInfo对象
	 */
    @Deprecated
	public static boolean discardImage(NoticeImageInfo noticeImageInfo){
		ImageService service=getService();
		// The boolean result comes straight from the service without interpretation.
		return service.discardImage(noticeImageInfo);
	}
    
    /**
     * <p>异步批量创建</p>
    */
    @Deprecated
    public static void createImageInfoBatchAsyn(List<ImageInfo> imageInfoList) {
		ImageService service=getService();
		 // Returns nothing, unlike createImageInfoBatch, which hands back a map. Callers receive
		 // no image numbers from this path.
		 service.CreateImageInfoBatchAsyn(imageInfoList);
	}
}
