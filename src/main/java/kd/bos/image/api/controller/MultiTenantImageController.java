/*
 * Exposes three POST open-API endpoints under /image that let another tenant push or read bill
 * image records. Each handler passes its validated input straight to ImageServiceNewHelper and
 * only reshapes the answer. The sync call turns the helper's result map into a success or a coded
 * failure, the bill query flattens stored image records into plain maps keyed by bill id, and the
 * link-up query returns the helper's list of image numbers unchanged. The class holds no state, so
 * the endpoints may be called in any order.
 */
package kd.bos.image.api.controller;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.pojo.TenantImageInfo;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.image.ImageServiceNewHelper;

/**
 * 功能描述：跨租户影像集成服务接口
 */
@ApiMapping("/image")
@ApiController(value = "tenantImage", desc = "跨租户影像集成服务接口")
public class MultiTenantImageController {

    /**
     * 跨租户更新单据影像记录
     *
     * @param tenantImageInfo 跨租户单据影像信息
     * @return CustomApiResult
     */
    @ApiPostMapping(value = "/syncTenantImageInfo", desc = "跨租户同步影像记录")
    @ApiErrorCodes(value = {@ApiErrorCode(code = "bos-image.100001", desc = "影像状态可选值为0,2,3,4"), @ApiErrorCode(code = "bos-image.100004", desc = "未找到单据影像信息")})
    public CustomApiResult<?> syncTenantImageInfo(@Valid @ApiRequestBody(value = "跨租户单据影像信息") TenantImageInfo tenantImageInfo) {
        // The helper reports the outcome in a map rather than by throwing; success is read first,
        // and code and msg are used only when it is false.
        Map<String, Object> resultMap = ImageServiceNewHelper.updateImageInfoByMultiTenant(tenantImageInfo);
        boolean success = (boolean) resultMap.get("success");
        if (!success) {
            String errorCode = (String) resultMap.get("code");
            String msg = (String) resultMap.get("msg");
            // The error code is whatever the helper put in the map, passed on unchanged to the
            // caller together with its message.
            return CustomApiResult.fail(errorCode, msg);
        }
        return CustomApiResult.success(null);
    }

    /**
     * 根据单据id列表批量返回单据影像信息
     *
     * @param billIdList id列表
     * @return CustomApiResult
     */
    @ApiPostMapping(value = "/queryBillImageInfo", desc = "查询单据影像信息")
    public CustomApiResult<?> queryBillImageInfo(@NotNull @Valid @ApiParam(value = "单据集合") List<Long> billIdList) {
        // The response gets one entry per key of this map, so ids the helper leaves out are simply
        // absent from the result; an empty map gives an empty data object.
        Map<Long, DynamicObject> billImageInfoMap = ImageServiceNewHelper.getBillImageInfo(billIdList);
        Map<Long, Object> returnData = new HashMap<>(billImageInfoMap.size());
        Iterator<Entry<Long, DynamicObject>> iterator = billImageInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Long, DynamicObject> entry = iterator.next();
            Long billId = entry.getKey();
            DynamicObject dyn = entry.getValue();
            Map<String, Object> billImageInfo = new HashMap<>();
            billImageInfo.put("imageNumber", dyn.getString("imagenumber"));
            billImageInfo.put("imageState", dyn.getString("imagestate"));
            billImageInfo.put("billType", dyn.getString("billtype"));
            billImageInfo.put("billNo", dyn.getString("billnumber"));
            billImageInfo.put("scanClientIp", dyn.getString("scanclientip"));
            // The scan time is sent as epoch milliseconds in a string, e.g. a date at
            // 1700000000000 ms becomes "1700000000000"; when it is null the scanTime key is left
            // out entirely.
            Date scanTime = dyn.getDate("scantime");
            if (scanTime != null) {
                billImageInfo.put("scanTime", String.valueOf(scanTime.getTime()));
            }
            billImageInfo.put("scanUserId", dyn.getString("scanuserid"));
            billImageInfo.put("pageCount", dyn.getString("pagecount"));
            billImageInfo.put("needImageScan", dyn.getString("needimagescan"));
            // Unlike scanTime, nextScanUserId is always present: it holds the id of the referenced
            // user record, or null when the reference is empty.
            DynamicObject nextScanUser = dyn.getDynamicObject("nextscanuserid");
            Long nextScanUserId = null;
            if (nextScanUser != null) {
                nextScanUserId = nextScanUser.getLong("id");
            }
            billImageInfo.put("nextScanUserId", nextScanUserId);
            returnData.put(billId, billImageInfo);
        }
        return CustomApiResult.success(returnData);
    }

    @ApiPostMapping(value = "/queryLinkUpImageNoList", desc = "查询需要联查的影像编码集合")
    public CustomApiResult<?> queryLinkUpImageNoList(@NotNull @Valid @ApiParam(value = "单据Id") String billId, @NotNull @Valid @ApiParam(value = "单据类型") String billType) {
        // The helper's list is returned as it comes, with no filtering here.
        List<String> imageNoList = ImageServiceNewHelper.getLinkUpImageNoList(billId, billType);
        return CustomApiResult.success(imageNoList);
    }
}
