/*
 * Routes web API calls to image-system operations, choosing the operation by the last segment of
 * the request URL. doCustomService picks the request parameters and runs validate on them. It then
 * calls invokeImageSysService, which calls the matching ImageSysServiceImpl method, and turns that
 * String reply into an ApiResult using per-operation success rules. Validation failures and any
 * exception become a failed ApiResult with a localized message; nothing is kept between calls
 * except the static logger.
 */
package kd.bos.image.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.image.api.impl.ImageSysServiceImpl;
import kd.bos.image.api.service.ImageSysService;
import kd.bos.image.pojo.ImageReturnData;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;

/**
 * 影像接口实现。
 */
public class ImageSysApiService implements IBillWebApiPlugin {
	
	private static final Log log = LogFactory.getLog(ImageSysApiService.class);

	@Override
	public String getVersion() {
		return "2.0";
	}

	@Override
	public ApiResult doCustomService(WebApiContext ctx) {
		// The last path segment names the operation, so a URL ending in /viewImage selects
		// viewImage for both validation and dispatch.
		String serviceApiName = getMethodName(ctx.getRequestURL());
		Map<String, Object> data = ctx.getData(); // 请求内容
		Map<String, Object> queryString = ctx.getQueryString();// 地址栏参数的内容

		// The request body wins; query-string parameters are used only when the body is empty, and
		// params is null when both are empty.
		Map<String, Object> params = (CollectionUtils.isEmpty(data) ? (CollectionUtils.isEmpty(queryString) ? null : queryString) : data);
		if (CollectionUtils.isEmpty(params)) {
			return ApiResult.fail(ResManager.loadKDString("请检查是否按要求传入参数。", "ImageSysApiService_6", "bos-mservice-imageplatform-api"));
		}

		log.info("调用的接口:" + serviceApiName + "," + "请求参数：" + SerializationUtils.toJsonString(params));

		try {
			// 状态为true的话 继续后续接口处理内容；状态为false的话， 直接返回错误信息。
			Map<String, Object> validateMap = validate(serviceApiName, params);

			// validate always stores success as a Boolean and pairs every false with an errMsg.
			if (!(boolean) validateMap.get("success")) {
				return ApiResult.fail((String) validateMap.get("errMsg"));
			}

			String retData = invokeImageSysService(serviceApiName, params);

			// 返回值信息直接返回给调用方
			log.info("调用的接口:" + serviceApiName + "," + "返回的结果:" + retData);
			ApiResult result;
			switch (serviceApiName) {
			case "createImageNo":
				if (StringUtils.isEmpty(retData)) {
					return ApiResult.fail(ResManager.loadKDString("影像编码创建失败。", "ImageSysApiService_1", "bos-mservice-imageplatform-api"));
				}
				// The reply is split at its first hyphen: "ABC-1001" gives prefix "ABC" and billNo
				// "1001". A reply with no hyphen makes indexOf return -1, so substring throws and
				// the outer catch reports an internal error.
				String imageNoPrefix = retData.substring(0, retData.indexOf('-'));
				String billNo = retData.substring(imageNoPrefix.length() + 1);
				// A bill part of literally "null", as in "ABC-null", counts as a failed creation.
				// Otherwise the whole reply is returned as the imageNo of a JSON-serialized
				// ImageReturnData.
				if (!billNo.equals("null")) {
					ImageReturnData returnData = new ImageReturnData();
					returnData.setImageNo(retData);
					return ApiResult.success(SerializationUtils.toJsonString(returnData));
				}else {
					return ApiResult.fail(ResManager.loadKDString("影像编码创建失败。", "ImageSysApiService_1", "bos-mservice-imageplatform-api"));
				}
			case "queryImageNoAndState":
			    result = ApiResult.success(retData);
				break;

			case "viewImage":
				if (StringUtils.isEmpty(retData)) {
			        return ApiResult.fail(ResManager.loadKDString("查询不到该单据的影像信息。", "ImageSysApiService_17", "bos-mservice-imageplatform-api"));
				}else {
			        // The reply is parsed only to inspect its message: a blank message returns the
			        // original JSON string as success, and any message is a failure.
			        ViewImageVo vo = SerializationUtils.fromJsonString(retData, ViewImageVo.class);
			        if (StringUtils.isBlank(vo.getMessage())) {
			        	result = ApiResult.success(retData);
			        }else {
			        	return ApiResult.fail(ResManager.loadKDString("查询不到该单据的影像信息。", "ImageSysApiService_17", "bos-mservice-imageplatform-api"));
			        }
				}
				break;
			case "rescanImage":
				// Only the exact reply "1" is success; any other value, including the empty
				// string, fails.
				if ("1".equals(retData)) {
					result = ApiResult.success("");
				} else {
					return ApiResult.fail(ResManager.loadKDString("影像退回重扫失败。", "ImageSysApiService_4", "bos-mservice-imageplatform-api"));
				}
				break;
			case "cancelRescanImage":
				if ("1".equals(retData)) {
					result = ApiResult.success("");
				} else {
					return ApiResult.fail(ResManager.loadKDString("影像取消退扫失败。", "ImageSysApiService_5", "bos-mservice-imageplatform-api"));
				}
				break;
			case "deleteImageNo":
                // Only the exact reply "success" counts; anything else is reported as data already
                // deleted.
                if ("success".equals(retData)) {
					result = ApiResult.success("");
				} else {
					return ApiResult.fail(ResManager.loadKDString("数据已被删除。", "ImageSysApiService_18", "bos-mservice-imageplatform-api"));
				}
                break;
			default:
			    // Names not matched above pass validation once sourceSys and billNo are present,
			    // then get an empty reply from invokeImageSysService, so they end here as a
			    // success with an empty string.
			    result = ApiResult.success(retData);
			    break;
			}
			return result;
		} catch (Exception exp) {
			log.error("影像接口内部错误：" + exp.getMessage(), exp);
			return ApiResult.fail(String.format(ResManager.loadKDString("调影像接口内部错误：%1$s", "ImageSysApiService_19", "bos-mservice-imageplatform-api"), exp.getMessage()));
		}
	}

	private String getMethodName(String url) {
		// Pattern.quote makes the slash literal for split. Because split drops trailing empty
		// strings, a URL ending in a slash still yields its last real segment.
		String quote = Pattern.quote("/");
		return url.split(quote)[url.split(quote).length - 1];
	}

	public String invokeImageSysService(String methodName, Map paras) throws Exception {
		// A new ImageSysServiceImpl is built on every call, and its exceptions propagate to
		// doCustomService.
		ImageSysService service = new ImageSysServiceImpl();
		String retData = "";
		switch (methodName) {
		case "createImageNo":
			retData = service.createImageNo(paras);
			break;
		case "queryImageNoAndState":
			retData = service.queryImageNoAndState(paras);
			break;
		case "viewImage":
			retData = service.viewImage(paras);
			break;
		case "rescanImage":
			retData = service.rescanImage(paras);
			break;
		case "cancelRescanImage":
			retData = service.cancelRescanImage(paras);
			break;
		case "deleteImageNo":
			retData = service.deleteImageNo(paras);
			break;
		default:
			break;
		}
		return retData;
	}

	/**
	 * 入参校验
	 *
	 * @param methodName 接口名
	 * @param param      接口参数
	 * @return resultMap 为存放结果的map
	 */
	private Map<String, Object> validate(String methodName, Map<String, Object> param) {
		Map<String, Object> resultMap = new HashMap<>(2);
		resultMap.put("success", Boolean.TRUE);

		String sourceSys = null;
		String billno = null;
		String billId = null;
		String orgName = null;
		String orgId = null;
		String userAccount = null;
		String rescanMsg = null;
		String cancelRescanMsg = null;
		String imageScan = null;

		try {
			// A non-String value, such as a number, makes this cast throw ClassCastException,
			// which the catch below turns into the type-mismatch message.
			sourceSys = (String) param.get("sourceSys");
			if (StringUtils.isEmpty(sourceSys)) {
				resultMap.put("success", Boolean.FALSE);
				resultMap.put("errMsg", ResManager.loadKDString("参数sourceSys为必传字段。", "ImageSysApiService_7", "bos-mservice-imageplatform-api"));
				return resultMap;
			}
			// sourceSys and billNo are required by every operation and are checked first; the
			// method returns at the first of them that fails.
			billno = (String) param.get("billNo");
			if (StringUtils.isBlank(billno) ) {
				resultMap.put("success", Boolean.FALSE);
				resultMap.put("errMsg", ResManager.loadKDString("参数billno为必传字段。", "ImageSysApiService_8", "bos-mservice-imageplatform-api"));
				return resultMap;
			}

			switch (methodName) {
			case "createImageNo":
					orgName = (String) param.get("orgName");
					orgId = (String) param.get("orgId");
			// imageScan参数不校验是否必传，只校验值是否正确。
				imageScan = (String) param.get("imageScan");
					billId = (String) param.get("billId");
				// orgId, orgName and imageScan form one else-if chain, so only the first of them
				// that fails is recorded. When imageScan is present, it must be "1" or "2".
				if (StringUtils.isBlank(orgId) ) {
					resultMap.put("success", Boolean.FALSE);
					resultMap.put("errMsg", ResManager.loadKDString("参数orgId为必传字段。", "ImageSysApiService_9", "bos-mservice-imageplatform-api"));
				} else if (StringUtils.isEmpty(orgName)) {
					resultMap.put("success", Boolean.FALSE);
					resultMap.put("errMsg", ResManager.loadKDString("参数orgName为必传字段。", "ImageSysApiService_10", "bos-mservice-imageplatform-api"));
					} else if (StringUtils.isNotBlank(imageScan)) {
						if (!("1".equals(imageScan) || "2".equals(imageScan))) {
					resultMap.put("success", Boolean.FALSE);
							resultMap.put("errMsg", ResManager.loadKDString("参数imageScan的值必须传1或者2。", "ImageSysApiService_16", "bos-mservice-imageplatform-api"));
				}
					}
					// The billId checks run after that chain, whatever its outcome, and their
					// message replaces any earlier one. For example, " 12a " is trimmed to "12a",
					// parseLong fails, and the digits-only message is returned.
					if (billId != null) {
						billId = billId.trim();
						int length = billId.length();
						// Up to 19 characters pass this check; only a value that passes it is
						// parsed, so a longer one keeps the length message.
						if (length > 19) {
							resultMap.put("success", Boolean.FALSE);
							resultMap.put("errMsg", ResManager.loadKDString("参数billId的字符长度不能超过19位。", "ImageSysApiService_20", "bos-mservice-imageplatform-api"));
						} else {
						try {
							Long.parseLong(billId);
						}catch(Exception e) {
							resultMap.put("success", Boolean.FALSE);
							resultMap.put("errMsg", ResManager.loadKDString("参数billId的值仅包含数字。", "ImageSysApiService_21", "bos-mservice-imageplatform-api"));
						}
						}
					}
				break;
			case "viewImage":
				userAccount = (String) param.get("userAccount");
				if (StringUtils.isBlank(userAccount)) {
					resultMap.put("success", Boolean.FALSE);
					resultMap.put("errMsg", ResManager.loadKDString("参数userAccount为必传字段。", "ImageSysApiService_12", "bos-mservice-imageplatform-api"));
		}
				break;
			case "rescanImage":
				rescanMsg = (String) param.get("rescanMsg");
				if (StringUtils.isBlank(rescanMsg)) {
					resultMap.put("success", Boolean.FALSE);
					resultMap.put("errMsg", ResManager.loadKDString("参数rescanMsg为必传字段。", "ImageSysApiService_13", "bos-mservice-imageplatform-api"));
		}
				break;
			case "cancelRescanImage":
				cancelRescanMsg = (String) param.get("cancelRescanMsg");
				if (StringUtils.isBlank(cancelRescanMsg)) {
					resultMap.put("success", Boolean.FALSE);
					resultMap.put("errMsg", ResManager.loadKDString("参数cancelRescanMsg为必传字段。", "ImageSysApiService_14", "bos-mservice-imageplatform-api"));
				}
				break;
			case "deleteImageNo":
				userAccount = (String) param.get("userAccount");
				if (StringUtils.isBlank(userAccount)) {
					resultMap.put("success", Boolean.FALSE);
					resultMap.put("errMsg", ResManager.loadKDString("参数userAccount为必传字段。", "ImageSysApiService_12", "bos-mservice-imageplatform-api"));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			resultMap.put("success", Boolean.FALSE);
			resultMap.put("errMsg", ResManager.loadKDString("传入参数类型不匹配。", "ImageSysApiService_11", "bos-mservice-imageplatform-api"));
		}
		return resultMap;
	}

}
