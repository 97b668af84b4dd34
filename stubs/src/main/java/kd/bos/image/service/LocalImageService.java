/*
 * Stand-in for the platform's image service, which ServiceFactory hands in. It keeps image records
 * as DynamicObjects in the in-memory task_billimagemap table of the data-layer stand-in, makes them
 * with ImageInfo.covertImageInfo and updates them with ImageInfo.transImageInfo2Dyn. States: 0 no
 * image, 2 ready, 3 sent back for rescan, 4 re-upload. Image numbers are <sourceSys, KDCC when
 * empty>-<billNo>. Addresses are built on the base URL of the system property imagesys.url.
 */
package kd.bos.image.service;

import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.image.api.ImageService;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.TenantImageInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class LocalImageService implements ImageService {

	private static final String ENTITY = "task_billimagemap";
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	private static Map<Object, DynamicObject> records() {
		return BusinessDataServiceHelper.table(ENTITY);
	}

	private static DynamicObject find(String... propertyValues) {
		QFilter[] filters = new QFilter[propertyValues.length / 2];
		for (int i = 0; i < filters.length; i++) {
			filters[i] = new QFilter(propertyValues[2 * i], "=", propertyValues[2 * i + 1]);
		}
		return BusinessDataServiceHelper.loadSingleFromCache(ENTITY, "", filters);
	}

	private static List<DynamicObject> findAll(String property, List<?> values) {
		return records().values().stream().filter(obj -> values.contains(obj.getString(property))).collect(Collectors.toList());
	}

	private static String newImageNumber(String sourceSys, String billNo) {
		return StringUtils.defaultIfEmpty(sourceSys, "KDCC") + "-" + billNo;
	}

	private static String url(String page, Object... nameValues) {
		StringBuilder url = new StringBuilder(System.getProperty("imagesys.url", "http://localhost:8080/imagesys")).append('/').append(page);
		char separator = '?';
		for (int i = 0; i < nameValues.length; i += 2) {
			if (nameValues[i + 1] != null) {
				url.append(separator).append(nameValues[i]).append('=').append(URLEncoder.encode(String.valueOf(nameValues[i + 1]), StandardCharsets.UTF_8));
				separator = '&';
			}
		}
		return url.toString();
	}

	private static ImageInfo toImageInfo(DynamicObject obj) {
		ImageInfo info = new ImageInfo();
		info.setImageNo(obj.getString("imagenumber"));
		info.setBillId(obj.getString("billid"));
		info.setBillNo(obj.getString("billnumber"));
		info.setBilltype(obj.getString("billtype"));
		info.setImageState(obj.getString("imagestate"));
		info.setSourceSys(obj.getString("sourcesys"));
		info.setHeterogeneid(obj.getString("heterogeneid"));
		info.setOrgId(obj.getString("creatororgid"));
		info.setOrgName(obj.getString("orgname"));
		info.setCreator(obj.getString("creator"));
		info.setImageScan(obj.getString("needimagescan"));
		info.setScanuserId(obj.getString("scanuserid"));
		info.setScanclientip(obj.getString("scanclientip"));
		info.setCreatetime(obj.getDate("createtime"));
		return info;
	}

	@Override
	public String getScanHomeUrl(String personId, String scanLocation, boolean allowShowAnnotation, boolean allowHideMask, boolean allowEditAnnotationMask, String language) {
		return url("scan", "personId", personId, "scanLocation", scanLocation, "allowShowAnnotation", allowShowAnnotation,
				"allowHideMask", allowHideMask, "allowEditAnnotationMask", allowEditAnnotationMask, "language", language);
	}

	@Override
	public String viewPhoto(String imageNumber, String userId, String userName) {
		return find("imagenumber", imageNumber) == null ? "" : url("view", "imageNumber", imageNumber, "userId", userId, "userName", userName);
	}

	@Override
	public ViewImageVo viewPhoto(ViewImageVo viewImageVo) {
		String url = viewPhoto(viewImageVo.getImageNumber(), viewImageVo.getUserId(), viewImageVo.getUserName());
		if (url.isEmpty()) {
			viewImageVo.setMessage(ResManager.loadKDString("影像不存在。", "LocalImageService_0", "bos-image"));
		} else {
			viewImageVo.setUrl(url);
		}
		return viewImageVo;
	}

	@Override
	public String imageRscan(String imageNumber, String rescanMessage, String userId) {
		return imageRescan(imageNumber, rescanMessage, userId, null);
	}

	@Override
	public String imageRescan(String imageNumber, String rescanMessage, String userId, Integer rescanType) {
		DynamicObject obj = find("imagenumber", imageNumber);
		if (obj == null) {
			return "0";
		}
		obj.set("imagestate", Integer.valueOf(2).equals(rescanType) ? "4" : "3");
		obj.set("rescanmessage", rescanMessage);
		BusinessDataServiceHelper.table("bos_user").values().stream()
				.filter(user -> userId != null && StringUtils.equalsAny(userId, String.valueOf(user.getPkValue()), user.getString("username")))
				.findFirst().ifPresent(user -> obj.set("nextscanuserid", user));
		return "1";
	}

	@Override
	public String cancelRescan(String imageNumber, String cancelMessage, String cancelUser) {
		DynamicObject obj = find("imagenumber", imageNumber);
		if (obj == null || !("3".equals(obj.get("imagestate")) || "4".equals(obj.get("imagestate")))) {
			return "0";
		}
		obj.set("imagestate", "2");
		return "1";
	}

	@Override
	public String deleteImage(String imageNumber, String userName, String apiId) {
		DynamicObject obj = find("imagenumber", imageNumber);
		return obj != null && records().remove(obj.getPkValue()) != null ? "success" : "notfound";
	}

	@Override
	public boolean discardImage(NoticeImageInfo noticeImageInfo) {
		List<DynamicObject> discarded = findAll("imagenumber", List.of(noticeImageInfo.getImageNumber()));
		discard(discarded);
		return !discarded.isEmpty();
	}

	@Override
	public void discardImageBatch(List<String> billIdList) {
		discard(findAll("billid", billIdList));
	}

	private static void discard(List<DynamicObject> objs) {
		for (DynamicObject obj : objs) {
			obj.set("discarded", Boolean.TRUE);
			obj.set("modifytime", new Date());
		}
	}

	@Override
	public void deleteImageRetry(int days) {
		long since = System.currentTimeMillis() - days * 86_400_000L;
		records().values().removeIf(obj -> Boolean.TRUE.equals(obj.get("discarded")) && obj.getDate("modifytime").getTime() >= since);
	}

	@Override
	public ImageInfo createHeterogeneImageInfo(ImageInfo imageInfo) {
		CreateImageInfo(imageInfo);
		return imageInfo;
	}

	@Override
	public String CreateImageInfo(ImageInfo imageInfo) {
		if (StringUtils.isBlank(imageInfo.getImageNo())) {
			imageInfo.setImageNo(newImageNumber(imageInfo.getSourceSys(), imageInfo.getBillNo()));
		}
		DynamicObject obj = find("imagenumber", imageInfo.getImageNo());
		if (obj != null) {
			ImageInfo.transImageInfo2Dyn(imageInfo, obj);
		} else {
			obj = ImageInfo.covertImageInfo(imageInfo, imageInfo.getImageNo());
			obj.set("id", NEXT_ID.getAndIncrement());
			records().put(obj.getPkValue(), obj);
		}
		return imageInfo.getImageNo();
	}

	@Override
	public Map<String, ImageInfo> createImageInfoBatch(List<ImageInfo> imageInfoList) {
		Map<String, ImageInfo> result = new HashMap<>();
		for (ImageInfo imageInfo : imageInfoList) {
			CreateImageInfo(imageInfo);
			result.put(imageInfo.getBillId(), imageInfo);
		}
		return result;
	}

	@Override
	public void CreateImageInfoBatchAsyn(List<ImageInfo> imageInfoList) {
		CompletableFuture.runAsync(() -> createImageInfoBatch(imageInfoList));
	}

	@Override
	public ImageInfo auditImage(ImageInfo imageInfo) {
		DynamicObject obj = find("imagenumber", imageInfo.getImageNo());
		if (obj == null) {
			return null;
		}
		obj.set("imagestate", imageInfo.getImageState());
		return toImageInfo(obj);
	}

	@Override
	public Map<String, Object> getBillImageDetail(Long billId) {
		Map<String, Object> detail = new HashMap<>();
		DynamicObject obj = find("billid", String.valueOf(billId));
		if (obj != null) {
			for (String property : new String[]{"imagenumber", "imagestate", "billnumber", "billtype", "pagecount"}) {
				detail.put(property, obj.get(property));
			}
		}
		return detail;
	}

	@Override
	public Map<String, ImageInfo> getImageInfoInsideBatch(List<String> values, String field) {
		return findAll(field, values).stream().collect(Collectors.toMap(obj -> obj.getString(field), LocalImageService::toImageInfo, (first, next) -> first));
	}

	@Override
	public ImageInfo getImageInfoInside(ImageInfo imageInfo) {
		DynamicObject obj = StringUtils.isNotBlank(imageInfo.getImageNo()) ? find("imagenumber", imageInfo.getImageNo())
				: find("sourcesys", StringUtils.defaultIfEmpty(imageInfo.getSourceSys(), "KDCC"), "billnumber", imageInfo.getBillNo());
		return obj == null ? null : toImageInfo(obj);
	}

	private static String readXml(Document doc, String tag) {
		Node node = doc.getElementsByTagName(tag).item(0);
		return node == null ? null : node.getTextContent();
	}

	private static Document parseXml(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static String answerXml(DynamicObject obj, String... tagProperties) {
		StringBuilder xml = new StringBuilder("<result><found>").append(obj != null).append("</found>");
		for (int i = 0; obj != null && i < tagProperties.length; i += 2) {
			String value = StringUtils.defaultString(obj.getString(tagProperties[i + 1]));
			xml.append('<').append(tagProperties[i]).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(tagProperties[i]).append('>');
		}
		return xml.append("</result>").toString();
	}

	@Override
	public String getImageInfo(String inputXml) {
		DynamicObject obj = find("imagenumber", readXml(parseXml(inputXml), "imageNumber"));
		return answerXml(obj, "imageNumber", "imagenumber", "imageState", "imagestate", "billNo", "billnumber",
				"billType", "billtype", "sourceSys", "sourcesys", "pageCount", "pagecount");
	}

	@Override
	public String imageReady(String xml) {
		Document doc = parseXml(xml);
		DynamicObject obj = find("imagenumber", readXml(doc, "imageNumber"));
		if (obj != null) {
			obj.set("imagestate", "2");
			obj.set("scantime", new Date());
			for (String[] tagProperty : new String[][]{{"pageCount", "pagecount"}, {"scanUserId", "scanuserid"}, {"scanClientIp", "scanclientip"}}) {
				String value = readXml(doc, tagProperty[0]);
				if (value != null) {
					obj.set(tagProperty[1], value);
				}
			}
		}
		return answerXml(obj);
	}

	@Override
	public String updateImageState(String xml) {
		Document doc = parseXml(xml);
		DynamicObject obj = find("imagenumber", readXml(doc, "imageNumber"));
		if (obj != null) {
			obj.set("imagestate", readXml(doc, "imageState"));
		}
		return answerXml(obj);
	}

	private static Map<String, Object> answer(boolean success, String code, String msg) {
		Map<String, Object> result = new HashMap<>();
		result.put("success", success);
		if (!success) {
			result.put("code", code);
			result.put("msg", msg);
		}
		return result;
	}

	/** Takes its arguments in the order ImageServiceNewHelper passes them. */
	@Override
	public Map<String, Object> synHeteroGeneImageInfo(String sourceSys, String heteroGeneId, String imageNumber, String imageState) {
		DynamicObject obj = find("imagenumber", imageNumber, "sourcesys", sourceSys);
		if (obj != null) {
			obj.set("heterogeneid", heteroGeneId);
			obj.set("imagestate", imageState);
		}
		return answer(obj != null, null, ResManager.loadKDString("未找到影像信息。", "LocalImageService_1", "bos-image"));
	}

	@Override
	public Map<String, Object> delHeteroGeneImageInfo(String heteroGeneId) {
		boolean removed = records().values().removeIf(obj -> heteroGeneId.equals(obj.get("heterogeneid")));
		return answer(removed, null, ResManager.loadKDString("未找到影像信息。", "LocalImageService_1", "bos-image"));
	}

	@Override
	public boolean invokeSynBillImageMap(HashMap map) {
		DynamicObject obj = find("imagenumber", (String) map.get("imageNumber"));
		if (obj != null) {
			obj.set("pagecount", map.get("pageCount"));
		}
		return obj != null;
	}

	@Override
	public String generateImageNumber(DynamicObject billObj) {
		return newImageNumber(null, billObj.getString("billno"));
	}

	@Override
	public String excuteImageStrategy(DynamicObject billObj, Long orgId) {
		Map<String, String> config = Map.of("billno", "billno", "applier", "creator", "company", "org");
		ImageInfo imageInfo = ImageInfo.buildImageInfoListByBillDatas(new DynamicObject[]{billObj}, config, billObj.getDataEntityType().getName()).get(0);
		imageInfo.setOrgId(String.valueOf(orgId));
		return CreateImageInfo(imageInfo);
	}

	@Override
	public void SynEasImageMap(String message, String imageNumber) {
		DynamicObject obj = find("imagenumber", imageNumber);
		if (obj != null) {
			obj.set("imagestate", message);
		}
	}

	@Override
	public Map<Long, DynamicObject> getImageInfoByBillIdList(List<Long> billIdList) {
		Map<Long, DynamicObject> result = new HashMap<>();
		for (Long billId : billIdList) {
			DynamicObject obj = find("billid", String.valueOf(billId));
			if (obj != null) {
				result.put(billId, obj);
			}
		}
		return result;
	}

	@Override
	public Map<String, Object> updateImageInfoByMultiTenant(TenantImageInfo tenantImageInfo) {
		if (!List.of("0", "2", "3", "4").contains(tenantImageInfo.getImageState())) {
			return answer(false, "bos-image.100001", ResManager.loadKDString("影像状态可选值为0,2,3,4", "LocalImageService_2", "bos-image"));
		}
		DynamicObject obj = find("billid", tenantImageInfo.getBillId(), "imagenumber", tenantImageInfo.getImageNumber());
		if (obj == null) {
			return answer(false, "bos-image.100004", ResManager.loadKDString("未找到单据影像信息", "LocalImageService_3", "bos-image"));
		}
		obj.set("imagestate", tenantImageInfo.getImageState());
		return answer(true, null, null);
	}

	/** Takes its arguments in the order ImageServiceNewHelper passes them. */
	@Override
	public List<String> getLinkUpImageNoList(String billId, String billType) {
		return findAll("billid", List.of(billId)).stream().filter(obj -> billType.equals(obj.get("billtype")))
				.map(obj -> obj.getString("imagenumber")).collect(Collectors.toList());
	}
}
