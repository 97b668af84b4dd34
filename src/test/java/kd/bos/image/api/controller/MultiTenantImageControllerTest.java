/*
 * Checks MultiTenantImageController against image records created through ImageServiceNewHelper
 * under source system MT. It covers storing a state sent by a tenant, reading the flattened
 * records of several bills, and listing the image numbers linked to one bill id and bill type.
 * Unknown bill ids are either rejected with an error code or left out of the answer.
 */
package kd.bos.image.api.controller;

import static kd.bos.image.pojo.ImageInfoTest.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.TenantImageInfo;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.image.ImageServiceNewHelper;

class MultiTenantImageControllerTest {

	private final MultiTenantImageController controller = new MultiTenantImageController();

	static String create(String billNo, String billId, String billType) {
		ImageInfo info = new ImageInfo();
		info.setSourceSys("MT");
		info.setBillNo(billNo);
		info.setBillId(billId);
		info.setBilltype(billType);
		return ImageServiceNewHelper.createImageInfo(info);
	}

	static TenantImageInfo tenantInfo(String billId, String imageNumber, String imageState) {
		TenantImageInfo info = new TenantImageInfo();
		info.setBillId(billId);
		info.setImageNumber(imageNumber);
		info.setImageState(imageState);
		return info;
	}

	@Test
	void syncTenantImageInfoStoresAllowedStatesOfKnownBills() {
		String no = create("M1", "701", "ap_bill");
		// State "4" is accepted and stored, and is read back by bill id 701.
		assertTrue(controller.syncTenantImageInfo(tenantInfo("701", no, "4")).isStatus());
		assertEquals("4", ImageServiceNewHelper.getBillImageDetail(701L).get("imagestate"));
		// State "9" is refused with error code bos-image.100001, and the unknown bill id 799 is
		// refused with bos-image.100004.
		CustomApiResult<?> badState = controller.syncTenantImageInfo(tenantInfo("701", no, "9"));
		assertFalse(badState.isStatus());
		assertEquals("bos-image.100001", badState.getErrorCode());
		assertEquals("bos-image.100004", controller.syncTenantImageInfo(tenantInfo("799", no, "2")).getErrorCode());
	}

	@Test
	void queryBillImageInfoFlattensTheRecordsOfKnownBills() throws Exception {
		String no = create("M2", "702", "ap_bill");
		// imageReady stores pageCount and scanUserId, which appear below as "4" and "u9".
		ImageServiceNewHelper.imageReady("<x><imageNumber>" + no + "</imageNumber><pageCount>4</pageCount><scanUserId>u9</scanUserId></x>");
		// User 77 is found by the username qian passed to imageRscan and becomes the next scan
		// user; the rescan also sets state "3".
		BusinessDataServiceHelper.table("bos_user").put(77L, record("bos_user", "id", 77L, "username", "qian"));
		ImageServiceNewHelper.imageRscan(no, "blurred", "qian");
		DynamicObject stored = ImageServiceNewHelper.getBillImageInfo(List.of(702L)).get(702L);

		// Bill 798 has no image, so the map holds only the Long key 702.
		Map<?, ?> data = (Map<?, ?>) controller.queryBillImageInfo(List.of(702L, 798L)).getData();
		assertEquals(1, data.size());
		Map<?, ?> bill = (Map<?, ?>) data.get(702L);
		assertEquals(no, bill.get("imageNumber"));
		assertEquals("3", bill.get("imageState"));
		assertEquals("ap_bill", bill.get("billType"));
		assertEquals("M2", bill.get("billNo"));
		assertEquals("4", bill.get("pageCount"));
		assertEquals("u9", bill.get("scanUserId"));
		assertEquals("1", bill.get("needImageScan"));
		// scanTime is the stored scan time as epoch milliseconds in a String, so it is compared
		// with the record read before the query.
		assertEquals(String.valueOf(stored.getDate("scantime").getTime()), bill.get("scanTime"));
		assertEquals(77L, bill.get("nextScanUserId"));
	}

	@Test
	void queryLinkUpImageNoListGivesTheNumbersOfThatBill() {
		String no = create("M3", "703", "ap_bill");
		// Bill id 703 under the other bill type ar_bill must not appear in the ap_bill list.
		create("M4", "703", "ar_bill");
		assertEquals(List.of(no), controller.queryLinkUpImageNoList("703", "ap_bill").getData());
	}
}
