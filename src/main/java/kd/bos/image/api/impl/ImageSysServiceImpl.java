/*
 * Carries out the web API operations through ImageServiceNewHelper. createImageNo builds an
 * ImageInfo from the request and answers the new image number. The other operations first find the
 * image of the request's sourceSys and billNo and answer "" when there is none; otherwise they
 * answer the number and state, the view address, or the image service's own reply.
 */
package kd.bos.image.api.impl;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.image.api.service.ImageSysService;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.ImageReturnData;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.servicehelper.image.ImageServiceNewHelper;

public class ImageSysServiceImpl implements ImageSysService {

	@Override
	public String createImageNo(Map<String, Object> params) {
		ImageInfo imageInfo = new ImageInfo();
		// Each value is cast straight from the request map, so a non-String value under any of
		// these keys throws ClassCastException here rather than being converted.
		imageInfo.setSourceSys((String) params.get("sourceSys"));
		imageInfo.setBillNo((String) params.get("billNo"));
		imageInfo.setOrgId((String) params.get("orgId"));
		imageInfo.setOrgName((String) params.get("orgName"));
		String billId = (String) params.get("billId");
		// billId is optional; when it is present, surrounding spaces are dropped, so " 1001 " is
		// stored as "1001".
		if (billId != null) {
			imageInfo.setBillId(billId.trim());
		}
		// imageScan不传时保持默认值1（需要扫描）
		String imageScan = (String) params.get("imageScan");
		// isNotBlank also treats "" and "   " as not passed, so those keep the ImageInfo default
		// as well.
		if (StringUtils.isNotBlank(imageScan)) {
			imageInfo.setImageScan(imageScan);
		}
		// The helper's number is answered unchanged, for example "CR-C1" for sourceSys CR and
		// billNo C1; creating the same pair again gives the same number.
		return ImageServiceNewHelper.createImageInfo(imageInfo);
	}

	@Override
	public String queryImageNoAndState(Map<String, Object> params) {
		ImageInfo imageInfo = findImage(params);
		if (imageInfo == null) {
			return "";
		}
		// Only number and state are copied, so the JSON carries just the keys imageNo and
		// imageState, for example {"imageNo":"WEB-W1","imageState":"0"}.
		ImageReturnData returnData = new ImageReturnData();
		returnData.setImageNo(imageInfo.getImageNo());
		returnData.setImageState(imageInfo.getImageState());
		return SerializationUtils.toJsonString(returnData);
	}

	@Override
	public String viewImage(Map<String, Object> params) {
		ImageInfo imageInfo = findImage(params);
		if (imageInfo == null) {
			return "";
		}
		ViewImageVo vo = new ViewImageVo();
		vo.setImageNumber(imageInfo.getImageNo());
		// Only the number and the account name are filled; userId stays unset. The whole
		// ViewImageVo is serialized, so its message field reaches the caller when the view fails.
		vo.setUserName((String) params.get("userAccount"));
		return SerializationUtils.toJsonString(ImageServiceNewHelper.viewPhoto(vo));
	}

	@Override
	public String rescanImage(Map<String, Object> params) throws Exception {
		ImageInfo imageInfo = findImage(params);
		if (imageInfo == null) {
			return "";
		}
		// rescanMsg and userAccount pass straight through, as null when absent; the helper's "1"
		// or "0" is answered as it is.
		return ImageServiceNewHelper.imageRscan(imageInfo.getImageNo(), (String) params.get("rescanMsg"), (String) params.get("userAccount"));
	}

	@Override
	public String cancelRescanImage(Map<String, Object> params) throws Exception {
		ImageInfo imageInfo = findImage(params);
		if (imageInfo == null) {
			return "";
		}
		// The helper answers "0" when the image has no pending rescan to cancel, for example when
		// cancel is called twice in a row.
		return ImageServiceNewHelper.cancelRescan(imageInfo.getImageNo(), (String) params.get("cancelRescanMsg"), (String) params.get("userAccount"));
	}

	@Override
	public String deleteImageNo(Map<String, Object> params) {
		ImageInfo imageInfo = findImage(params);
		if (imageInfo == null) {
			return "";
		}
		// The helper answers "success" when the record is removed; deleting the same number again
		// gives a different answer.
		return ImageServiceNewHelper.deleteImage(imageInfo.getImageNo(), (String) params.get("userAccount"), null);
	}

	/**
	 * 按来源系统和单据编号查找影像，找不到时返回null
	 */
	private ImageInfo findImage(Map<String, Object> params) {
		// Only sourceSys and billNo are set, so billId plays no part in the match; no matching
		// record gives null.
		ImageInfo query = new ImageInfo();
		query.setSourceSys((String) params.get("sourceSys"));
		query.setBillNo((String) params.get("billNo"));
		return ImageServiceNewHelper.getImageInfoInside(query);
	}
}
