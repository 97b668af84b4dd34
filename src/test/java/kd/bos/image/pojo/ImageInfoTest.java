/*
 * Tests how ImageInfo converts data. It builds ImageInfo objects from bill records through a
 * field-name configuration, and writes an ImageInfo into a task record with covertImageInfo and
 * transImageInfo2Dyn. The record helper, which other test classes also use, builds a DynamicObject
 * of a named entity from name, value pairs.
 */
package kd.bos.image.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ImageInfoTest {

    public static DynamicObject record(String entity, Object... nameValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        return obj;
    }

    @Test
    void buildImageInfoListByBillDatasReadsBillsThroughTheConfiguration() {
        // The builder reads the creator's name, phone and username from bos_user and the bill type
        // name from bos_formmeta, so both tables are filled before building.
        BusinessDataServiceHelper.table("bos_user").put(71L, record("bos_user", "id", 71L, "name", "Li", "phone", "139", "username", "li"));
        BusinessDataServiceHelper.table("bos_formmeta").put(9L, record("bos_formmeta", "id", 9L, "number", "ap_bill", "name", "AP"));
        DynamicObject org = record("bos_org", "id", 5L, "name", "HQ");
        DynamicObject user = record("bos_user", "id", 71L);
        // good holds references: org is a record, applier is a user record with only an id, state
        // is blank and scan is empty.
        DynamicObject good = record("ap_bill", "id", 1L, "billno", "B1", "state", " ", "scan", "", "org", org, "applier", user, "upload", true);
        // bad holds plain values instead of records: org is "100", applier is "x", and it has no
        // state or upload flag.
        DynamicObject bad = record("ap_bill", "id", 2L, "billno", "B2", "scan", "2", "org", "100", "applier", "x");
        // Keys are ImageInfo's own names and values are the bill's field names; for example,
        // imagestatus is read from the bill field state.
        Map<String, String> config = Map.of("billno", "billno", "imagestatus", "state", "isimagescan", "scan",
                "company", "org", "applier", "applier", "uploadflag", "upload");

        List<ImageInfo> infos = ImageInfo.buildImageInfoListByBillDatas(new DynamicObject[]{good, bad}, config, "ap_bill");

        ImageInfo first = infos.get(0);
        // The blank state " " becomes "0", the empty scan "" becomes "1", and upload true gives
        // upload flag 0.
        assertEquals("0", first.getImageState());
        assertEquals("AP", first.getBilltypeName());
        assertEquals("1", first.getImageScan());
        assertEquals("5", first.getOrgId());
        assertEquals("HQ", first.getOrgName());
        assertEquals("71", first.getCreator());
        assertEquals("Li", first.getCreatorName());
        assertEquals("139", first.getCreatorPhone());
        assertEquals("li", first.getErpUserName());
        assertEquals(0, first.getUploadFlag());
        ImageInfo second = infos.get(1);
        assertEquals("B2", second.getBillNo());
        assertEquals("2", second.getImageScan());
        // A plain org value is taken as the org id with no name; with a non-record applier the
        // creator comes out as "1" with no name.
        assertEquals("100", second.getOrgId());
        assertNull(second.getOrgName());
        assertEquals("1", second.getCreator());
        assertNull(second.getCreatorName());

        // With only billno mapped, scan defaults to "1" and state to "", unlike the blank mapped
        // state above, which gives "0".
        ImageInfo unmapped = ImageInfo.buildImageInfoListByBillDatas(new DynamicObject[]{bad}, Map.of("billno", "billno"), "ap_bill").get(0);
        assertEquals("1", unmapped.getImageScan());
        assertEquals("", unmapped.getImageState());
    }

    @Test
    void covertImageInfoTakesTheNumberFromItsParameter() {
        ImageInfo info = new ImageInfo();
        info.setImageNo("OWN-1");
        info.setImageState(" ");
        // The number comes from the second argument, not from the info. sourcesys "KDCC" matches
        // the part of "KDCC-9" before the dash, and the blank state again becomes "0".
        DynamicObject obj = ImageInfo.covertImageInfo(info, "KDCC-9");
        assertEquals("KDCC-9", obj.get("imagenumber"));
        assertEquals("KDCC", obj.get("sourcesys"));
        assertEquals("0", obj.get("imagestate"));
    }

    @Test
    void transImageInfo2DynTakesTheNumberFromTheInstance() {
        ImageInfo info = new ImageInfo();
        info.setImageNo("OWN-1");
        info.setSourceSys("ERP");
        info.setImageState("2");
        // obj starts with the number OLD-1, so the checks show that the instance's number, source
        // system and state overwrite it.
        DynamicObject obj = ImageInfo.covertImageInfo(new ImageInfo(), "OLD-1");
        ImageInfo.transImageInfo2Dyn(info, obj);
        assertEquals("OWN-1", obj.get("imagenumber"));
        assertEquals("ERP", obj.get("sourcesys"));
        assertEquals("2", obj.get("imagestate"));
    }
}
