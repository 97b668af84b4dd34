/*
 * Carries one bill's image-task data from a bill record to a stored image task.
 * buildImageInfoListByBillDatas reads each bill through a configuration map that names the bill
 * fields holding the number, applier, image number, status, organisation and flags, then fills in
 * user details with one batch lookup. covertImageInfo builds a new task_billimagemap record from
 * an instance, while transImageInfo2Dyn writes the same fields onto an existing record and takes
 * the image number from the instance instead of from a parameter. String fields start empty and
 * both int flags start at -1 until a mapped field is read.
 */
package kd.bos.image.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ImageInfo implements Serializable {

    private static final Log log = LogFactory.getLog(ImageInfo.class);
    private static final long serialVersionUID = 8945516962561023580L;

    /**
     * Empty-string defaults keep these getters from returning null for fields a bill mapping never
     * sets, unless a setter passes null.
     */
    private String imageNo = "";
    private String billId = "";
    private String heterogeneid = "";
    private String billNo = "";
    private String creator = "";
    private String billtype = "";
    private String orgId = "";
    private String processingId = "";
    private String scanuserId = "";
    private String scanclientip = "";
    private Date createtime;
    private String imageState = "";
    private String operation = "";
    /**
     * Defaults to "2"; within this class only its setter changes it.
     */
    private String launch = "2";
    /**
     * When filled by the build method this holds the configuration map's toString text, not bill
     * values, and it is copied to billfieldmap on conversion.
     */
    private String billData = "";
    // 是否需要影像扫描，默认1
    private String imageScan = "1";

    private boolean isFillImageNo = true;

    private String imageNoFieldName = "";

    // 为空时写入影像任务对象时按KDCC处理
    private String sourceSys;

    private String creatorAccount;
    private String creatorName;
    private String orgName;
    private String creatorPhone;
    private String billtypeName;
    private String erpUserName;
    private String imageId;
    /**
     * Both flags stay -1 unless the build method reads the mapped boolean field: a true value is
     * stored as 0 and false as 1.
     */
    private int uploadFlag = -1;
    private int electricAutoCommit = -1;


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageScan() {
        return imageScan;
    }

    public void setImageScan(String imageScan) {
        this.imageScan = imageScan;
    }

    public String getBillData() {
        return billData;
    }

    public void setBillData(String billData) {
        this.billData = billData;
    }

    public String getImageNo() {
        return imageNo;
    }

    public String getProcessingId() {
        return processingId;
    }

    public void setProcessingId(String processingId) {
        this.processingId = processingId;
    }

    public String getScanuserId() {
        return scanuserId;
    }

    public void setScanuserId(String scanuserId) {
        this.scanuserId = scanuserId;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    public String getScanclientip() {
        return scanclientip;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setScanclientip(String scanclientip) {
        this.scanclientip = scanclientip;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public boolean isFillImageNo() {
        return isFillImageNo;
    }

    public void setFillImageNo(boolean fillImageNo) {
        isFillImageNo = fillImageNo;
    }

    public String getImageNoFieldName() {
        return imageNoFieldName;
    }

    public void setImageNoFieldName(String imageNoFieldName) {
        this.imageNoFieldName = imageNoFieldName;
    }

    public String getSourceSys() {
        return sourceSys;
    }

    public void setSourceSys(String sourceSys) {
        this.sourceSys = sourceSys;
    }

    public String getCreatorAccount() {
        return creatorAccount;
    }

    public void setCreatorAccount(String creatorAccount) {
        this.creatorAccount = creatorAccount;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCreatorPhone() {
        return creatorPhone;
    }

    public void setCreatorPhone(String creatorPhone) {
        this.creatorPhone = creatorPhone;
    }

    public String getBilltypeName() {
        return billtypeName;
    }

    public void setBilltypeName(String billtypeName) {
        this.billtypeName = billtypeName;
    }

    public String getErpUserName() {
        return erpUserName;
    }

    public void setErpUserName(String erpUserName) {
        this.erpUserName = erpUserName;
    }

    public String getHeterogeneid() {
        return heterogeneid;
    }

    public void setHeterogeneid(String heterogeneid) {
        this.heterogeneid = heterogeneid;
    }

    /**
     * Leaves out imageId, creatorPhone, uploadFlag and electricAutoCommit; this text is what
     * appears in the log when user details cannot be filled.
     */
    @Override
    public String toString() {
        return "ImageInfo{" +
                "imageNo='" + imageNo + '\'' +
                ", billId='" + billId + '\'' +
                ", billNo='" + billNo + '\'' +
                ", heterogeneid='" + heterogeneid + '\'' +
                ", creator='" + creator + '\'' +
                ", billtype='" + billtype + '\'' +
                ", orgId='" + orgId + '\'' +
                ", processingId='" + processingId + '\'' +
                ", scanuserId='" + scanuserId + '\'' +
                ", scanclientip='" + scanclientip + '\'' +
                ", createtime=" + createtime +
                ", imageState='" + imageState + '\'' +
                ", operation='" + operation + '\'' +
                ", launch='" + launch + '\'' +
                ", billData='" + billData + '\'' +
                ", imageScan='" + imageScan + '\'' +
                ", isFillImageNo=" + isFillImageNo +
                ", imageNoFieldName='" + imageNoFieldName + '\'' +
                ", sourceSys='" + sourceSys + '\'' +
                ", creatorAccount='" + creatorAccount + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", billtypeName='" + billtypeName + '\'' +
                ", erpUserName='" + erpUserName + '\'' +
                '}';
    }

    /**
     * 功能描述:根据查询结果构建影像信息实体
     */
    public static List<ImageInfo> buildImageInfoListByBillDatas(@NotNull DynamicObject[] billDatas, @NotNull Map<String, String> imageServiceConfig, String billType) {
        // Both lists are sized to the bill count; userIdList gets only the applier ids that were
        // actually read, in bill order and possibly with duplicates.
        List<ImageInfo> imageInfoList = new ArrayList<>(billDatas.length);
        List<Long> userIdList = new ArrayList<>(billDatas.length);
        String billno = imageServiceConfig.get("billno");
        String applier = imageServiceConfig.get("applier");
        String imagenumber = imageServiceConfig.get("imagenumber");
        String imagestatus = imageServiceConfig.get("imagestatus");
        String company = imageServiceConfig.get("company");
        String imageScan = imageServiceConfig.get("isimagescan");
        String heterogeneidField = imageServiceConfig.get("heterogeneid");
        // Looked up once for the whole batch because every bill shares the given type; an empty
        // string comes back if the lookup fails.
        String billTypeName = getBillTypeName(billType);
        String uploadFlag = imageServiceConfig.get("uploadflag");
        String electricAutoCommit = imageServiceConfig.get("electricautocommit");
        final String NEED_UPLOAD_IMAGE = "1";
        for (DynamicObject billData : billDatas) {
            String billid = billData.getPkValue().toString();
            ImageInfo imageInfo = new ImageInfo();
            // Optional fields are copied only when the config names them and the bill record has
            // that property; otherwise the empty default stays.
            if (StringUtils.isNoneBlank(heterogeneidField) && billData.containsProperty(heterogeneidField)) {
                imageInfo.setHeterogeneid(billData.getString(heterogeneidField));
            }
            if (StringUtils.isNoneBlank(imagenumber) && billData.containsProperty(imagenumber)) {
                imageInfo.setImageNo(billData.getString(imagenumber));
            }
            if (StringUtils.isNoneBlank(imagestatus) && billData.containsProperty(imagestatus)) {
                String imageStatusValue = billData.getString(imagestatus);
                // A mapped but blank status is stored as "0"; if status is not mapped at all the
                // state stays empty, and both convert methods later write "0" for it as well.
                if (StringUtils.isBlank(imageStatusValue)) {
                    imageStatusValue = "0";
                }
                imageInfo.setImageState(imageStatusValue);
            }
            imageInfo.setBillId(billid);
            imageInfo.setBillNo(billData.getString(billno));
            imageInfo.setBilltype(billType);
            imageInfo.setBilltypeName(billTypeName);
            // Every bill in the batch receives the same text here, the whole configuration map.
            imageInfo.setBillData(imageServiceConfig.toString());
            // When no scan field is mapped, or the bill's value is null or empty, the bill is
            // marked as needing a scan ("1"); otherwise the raw value is kept as text, e.g. a
            // Boolean false becomes "false".
            if (imageScan == null || "".equals(imageScan)) {
                imageInfo.setImageScan(NEED_UPLOAD_IMAGE);
            } else {
                Object imageScanField = billData.get(imageScan);
                if (imageScanField == null || "".equals(imageScanField)) {
                    imageInfo.setImageScan(NEED_UPLOAD_IMAGE);
                } else {
                    imageInfo.setImageScan(String.valueOf(imageScanField));
                }
            }
            try {
                // The organisation field is normally a reference to a base-data record; if reading
                // it throws, for example on a null reference, the raw field value becomes the id
                // and orgName stays null.
                imageInfo.setOrgId(billData.getDynamicObject(company).getPkValue().toString());
                imageInfo.setOrgName(billData.getDynamicObject(company).getString("name"));
            } catch (Exception e) {
                // 组织字段取不到基础资料时直接取字段值
                imageInfo.setOrgId(billData.getString(company));
            }
            // 取不到申请人时创建人默认为1
            try {
                // The applier must be a reference whose primary key is a Long; a null reference,
                // missing field or other key type throws, and the creator falls back to "1", which
                // is not added to userIdList.
                Long userId = (Long) billData.getDynamicObject(applier).getPkValue();
                userIdList.add(userId);
                imageInfo.setCreator(String.valueOf(userId));
            } catch (Exception e) {
                imageInfo.setCreator("1");
            }
            if (StringUtils.isNotBlank(uploadFlag)) {
                try {
                    // A field that reads true gives 0 and false gives 1; if reading throws, only
                    // an info log is written and the flag keeps -1.
                    boolean canHandUpImage = billData.getBoolean(uploadFlag);
                    imageInfo.setUploadFlag(canHandUpImage ? 0 : 1);
                } catch (Exception e) {
                    log.info("读取单据uploadFlag映射字段异常：" + e.getMessage());
                }
            }
            // Same mapping as uploadFlag: true gives 0, false gives 1, and the flag keeps -1 when
            // the field is unmapped or unreadable.
            if (StringUtils.isNotBlank(electricAutoCommit)) {
                try {
                    boolean canAutoCommit = billData.getBoolean(electricAutoCommit);
                    imageInfo.setElectricAutoCommit(canAutoCommit ? 0 : 1);
                } catch (Exception e) {
                    log.info("读取单据electricAutoCommit映射字段异常：" + e.getMessage());
                }
            }
            imageInfoList.add(imageInfo);
        }
        // Users are loaded from the cache in one call for all bills rather than once per bill.
        if (userIdList.size() > 0) {
            Long[] userIdArray = userIdList.toArray(new Long[0]);
            Map<Object, DynamicObject> bosUserMap = BusinessDataServiceHelper.loadFromCache(userIdArray, "bos_user");
            for (ImageInfo imageInfo : imageInfoList) {
                try {
                    Long creator = Long.valueOf(imageInfo.getCreator());
                    // 仅为从单据取到的申请人补充用户信息
                    if (userIdList.contains(creator)) {
                        DynamicObject userObj = bosUserMap.get(creator);
                        imageInfo.setCreatorName(userObj.getString("name"));
                        imageInfo.setCreatorPhone(userObj.getString("phone"));
                        imageInfo.setErpUserName(userObj.getString("username"));
                    }
                } catch (Exception e) {
                    // Any failure, such as a user id with no entry in the loaded map, is logged
                    // and leaves that bill without name, phone and user name; the remaining bills
                    // are still processed.
                    log.info(imageInfo + "构建处理人信息异常：" + e.getMessage());
                }
            }
        }
        return imageInfoList;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getElectricAutoCommit() {
        return electricAutoCommit;
    }

    public void setElectricAutoCommit(int electricAutoCommit) {
        this.electricAutoCommit = electricAutoCommit;
    }

    /**
     * 功能描述: 转换对象
     */
    public static DynamicObject covertImageInfo(ImageInfo imageInfo, String imageNumber) {
        // The record is only built from cached metadata and returned, not saved.
        MainEntityType type = EntityMetadataCache.getDataEntityType("task_billimagemap");
        DynamicObject obj = new DynamicObject(type);
        obj.set("billid", imageInfo.getBillId());
        obj.set("billnumber", imageInfo.getBillNo());
        obj.set("billtype", imageInfo.getBilltype());
        // A blank state is written as "0", matching the default used when a bill's status field is
        // blank.
        obj.set("imagestate", StringUtils.isNotBlank(imageInfo.getImageState()) ? imageInfo.getImageState() : "0");
        obj.set("creator", imageInfo.getCreator());
        obj.set("modifier", imageInfo.getCreator());
        obj.set("billfieldmap", imageInfo.getBillData());
        obj.set("creatororgid", imageInfo.getOrgId());
        obj.set("heterogeneid", imageInfo.getHeterogeneid());
        obj.set("billtype", imageInfo.getBilltype());
        // The image number comes from the parameter, so the instance's own imageNo is ignored
        // here.
        obj.set("imagenumber", imageNumber);
        // Create and modify times share one instant.
        Date now = new Date();
        obj.set("createtime", now);
        obj.set("modifytime", now);
        obj.set("needimagescan", imageInfo.getImageScan());
        // sourcesys为空时统一赋值KDCC
        obj.set("sourcesys", imageInfo.getSourceSys() == null ? "KDCC" : imageInfo.getSourceSys());
        obj.set("orgname", imageInfo.getOrgName());
        obj.set("creatoraccount", imageInfo.getCreatorAccount());
        obj.set("creatorname", imageInfo.getCreatorName());
        obj.set("heterogeneid", imageInfo.getHeterogeneid());
        return obj;
    }

    /**
     * 功能描述:获取单据类型名称
     *
     * @param billTypeNumber 单据类型编码
     * @return 单据类型名称，取不到时返回空串
     */
    private static String getBillTypeName(String billTypeNumber) {
        // Looks up the form metadata whose number equals the bill type code and reads only its
        // name; a missing match yields a null record, and that or any other failure returns an
        // empty string.
        try {
            QFilter filter = new QFilter("number", "=", billTypeNumber);
            DynamicObject billTypeObj = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta", "name", new QFilter[]{filter});
            return billTypeObj.getString("name");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 功能描述: 转换imageInfo至影像任务对象
     */
    public static void transImageInfo2Dyn(ImageInfo imageInfo, DynamicObject obj) {
        // Writes onto a record the caller already holds, so fields not set here keep their values;
        // the image number is taken from the instance itself.
        obj.set("billid", imageInfo.getBillId());
        obj.set("billnumber", imageInfo.getBillNo());
        obj.set("billtype", imageInfo.getBilltype());
        obj.set("imagestate", StringUtils.isNotBlank(imageInfo.getImageState()) ? imageInfo.getImageState() : "0");
        obj.set("creator", imageInfo.getCreator());
        obj.set("modifier", imageInfo.getCreator());
        obj.set("billfieldmap", imageInfo.getBillData());
        obj.set("creatororgid", imageInfo.getOrgId());
        obj.set("heterogeneid", imageInfo.getHeterogeneid());
        obj.set("billtype", imageInfo.getBilltype());
        obj.set("imagenumber", imageInfo.getImageNo());
        // createtime is reset along with modifytime on every call.
        Date now = new Date();
        obj.set("createtime", now);
        obj.set("modifytime", now);
        obj.set("needimagescan", imageInfo.getImageScan());
        // sourcesys为空时统一赋值KDCC
        obj.set("sourcesys", imageInfo.getSourceSys() == null ? "KDCC" : imageInfo.getSourceSys());
        obj.set("orgname", imageInfo.getOrgName());
        obj.set("creatoraccount", imageInfo.getCreatorAccount());
        obj.set("creatorname", imageInfo.getCreatorName());
        obj.set("heterogeneid", imageInfo.getHeterogeneid());
    }

}
