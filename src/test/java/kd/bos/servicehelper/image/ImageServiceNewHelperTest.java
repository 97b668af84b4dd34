/*
 * Exercises ImageServiceNewHelper against the map-backed tables of BusinessDataServiceHelper,
 * chiefly the image map task_billimagemap, which stored searches by image number. Each test uses
 * its own source system and bill numbers, so records made by different tests do not collide. The
 * paths covered are scan and view addresses, rescan and cancel, creation and lookup, and audit,
 * detail, deletion and discard. Heterogeneous records, the XML calls and the bill strategy are
 * covered as well.
 */
package kd.bos.servicehelper.image;

import static kd.bos.image.pojo.ImageInfoTest.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.pojo.HeteroGeneImageInfo;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class ImageServiceNewHelperTest {

	static ImageInfo info(String sourceSys, String billNo, String billId) {
		ImageInfo info = new ImageInfo();
		info.setSourceSys(sourceSys);
		info.setBillNo(billNo);
		info.setBillId(billId);
		return info;
	}

	/**
	 * Gives null when no record has that number, which the tests use to check deletion.
	 */
	static DynamicObject stored(String imageNumber) {
		return BusinessDataServiceHelper.table("task_billimagemap").values().stream()
				.filter(obj -> imageNumber.equals(obj.get("imagenumber"))).findFirst().orElse(null);
	}

	@Test
	void scanAndViewAddressesCarryTheirInputs() {
		// Query parameters follow argument order and are URL-encoded, so the space in "hall 2"
		// becomes "+".
		assertEquals("http://localhost:8080/imagesys/scan?personId=p1&scanLocation=hall+2&allowShowAnnotation=true&allowHideMask=false&allowEditAnnotationMask=true&language=zh_CN",
				ImageServiceNewHelper.getScanHomeUrl("p1", "hall 2", true, false, true, "zh_CN"));
		// The number is the source system, a dash and the bill number: VIEW and V1 give VIEW-V1.
		String no = ImageServiceNewHelper.createImageInfo(info("VIEW", "V1", "101"));
		assertEquals("http://localhost:8080/imagesys/view?imageNumber=VIEW-V1&userId=7&userName=li", ImageServiceNewHelper.viewPhoto(no, "7", "li"));
		// For an unknown number the String form answers "", while the ViewImageVo form leaves url
		// null and fills message.
		assertEquals("", ImageServiceNewHelper.viewPhoto("VIEW-none", "7", "li"));
		ViewImageVo vo = new ViewImageVo();
		vo.setImageNumber(no);
		assertTrue(ImageServiceNewHelper.viewPhoto(vo).getUrl().contains("imageNumber=VIEW-V1"));
		vo.setImageNumber("VIEW-none");
		// url is cleared first so the null check sees only what the failed view leaves behind.
		vo.setUrl(null);
		assertNull(ImageServiceNewHelper.viewPhoto(vo).getUrl());
		assertNotNull(vo.getMessage());
	}

	@Test
	void rescanSendsBackAndCancelBringsReady() throws Exception {
		DynamicObject user = record("bos_user", "id", 88L, "username", "wang");
		BusinessDataServiceHelper.table("bos_user").put(88L, user);
		String no = ImageServiceNewHelper.createImageInfo(info("RS", "R1", "102"));
		// Cancel before any rescan answers "0". After imageRscan the record holds state "3", the
		// message, and the user record found by the username wang.
		assertEquals("0", ImageServiceNewHelper.cancelRescan(no, "no rescan yet", "wang"));
		assertEquals("1", ImageServiceNewHelper.imageRscan(no, "blurred", "wang"));
		assertEquals("3", stored(no).get("imagestate"));
		assertEquals("blurred", stored(no).get("rescanmessage"));
		assertSame(user, stored(no).get("nextscanuserid"));
		// Cancel answers "1" and moves the state from 3 to 2.
		assertEquals("1", ImageServiceNewHelper.cancelRescan(no, "fine", "wang"));
		assertEquals("2", stored(no).get("imagestate"));
		// imageRescan takes a user id rather than a username; with last argument 2 the state
		// becomes "4", and an unknown number answers "0".
		assertEquals("1", ImageServiceNewHelper.imageRescan(no, "missing page", "88", 2));
		assertEquals("4", stored(no).get("imagestate"));
		assertEquals("0", ImageServiceNewHelper.imageRescan("RS-none", "x", "88", 1));
	}

	@Test
	void createAndLookUpImages() throws Exception {
		ImageInfo single = info("CR", "C1", "201");
		assertEquals("CR-C1", ImageServiceNewHelper.createImageInfo(single));
		single.setOrgId("9");
		// Creating the same source system and bill number again keeps the number and updates the
		// record, so org id 9 is stored and only one record has CR-C1.
		assertEquals("CR-C1", ImageServiceNewHelper.createImageInfo(single));
		assertEquals("9", stored("CR-C1").get("creatororgid"));
		assertEquals(1, ImageServiceNewHelper.getImageInfoInsideBatch(List.of("CR-C1"), "imagenumber").size());

		// A null source system falls back to KDCC, so C2 gets KDCC-C2; the batch answer is keyed
		// by bill id.
		Map<String, ImageInfo> batch = ImageServiceNewHelper.createImageInfoBatch(List.of(info(null, "C2", "202"), info("CR", "C3", "203")));
		assertEquals("KDCC-C2", batch.get("202").getImageNo());
		assertEquals("CR-C3", batch.get("203").getImageNo());
		ImageInfo own = info("CR", "C4", "204");
		own.setImageNo("HG-77");
		// A number already set on the info is kept instead of being derived.
		assertEquals("HG-77", ImageServiceNewHelper.createHetecrogeneImageInfo(own).getImageNo());

		// The lookup uses the source system and bill number with an empty bill id; own is found
		// with its stored bill id 204.
		ImageInfo byBill = ImageServiceNewHelper.getImageInfoInside(info("CR", "C3", ""));
		assertEquals("CR-C3", byBill.getImageNo());
		assertEquals("204", ImageServiceNewHelper.getImageInfoInside(own).getBillId());
		assertNull(ImageServiceNewHelper.getImageInfoInside(info("CR", "none", "")));
		// Unknown ids are left out of the map, so 299 gives no entry and the size is 2.
		Map<String, ImageInfo> byIds = ImageServiceNewHelper.getImageInfoInsideBatch(List.of("202", "204", "299"), "billid");
		assertEquals("KDCC-C2", byIds.get("202").getImageNo());
		assertEquals("HG-77", byIds.get("204").getImageNo());
		assertEquals(2, byIds.size());

		// The asynchronous batch may return before the record is written, so the loop polls up to
		// 100 times at 20 ms each.
		ImageServiceNewHelper.createImageInfoBatchAsyn(List.of(info("CR", "C5", "205")));
		for (int i = 0; i < 100 && stored("CR-C5") == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("205", stored("CR-C5").get("billid"));
	}

	@Test
	void auditDetailDeleteAndDiscard() {
		String no = ImageServiceNewHelper.createImageInfo(info("AU", "A1", "301"));
		ImageInfo audit = info("AU", "A1", "301");
		audit.setImageNo(no);
		audit.setImageState("2");
		// auditImage answers the updated info with state "2"; for an unknown number it answers
		// null, as checked below.
		assertEquals("2", ImageServiceNewHelper.auditImage(audit).getImageState());
		HashMap<String, Object> pages = new HashMap<>(Map.of("imageNumber", no, "pageCount", 5));
		// pageCount is copied into the record and read back by bill id 301 as pagecount 5; an
		// unknown bill id gives an empty map.
		assertTrue(ImageServiceNewHelper.invokeSynBillImageMap(pages));
		Map<String, Object> detail = ImageServiceNewHelper.getBillImageDetail(301L);
		assertEquals(no, detail.get("imagenumber"));
		assertEquals("2", detail.get("imagestate"));
		assertEquals(5, detail.get("pagecount"));
		assertTrue(ImageServiceNewHelper.getBillImageDetail(399L).isEmpty());
		audit.setImageNo("AU-none");
		assertNull(ImageServiceNewHelper.auditImage(audit));
		// SynEasImageMap takes the state first and the number second.
		ImageServiceNewHelper.SynEasImageMap("3", no);
		assertEquals("3", stored(no).get("imagestate"));

		assertEquals("success", ImageServiceNewHelper.deleteImage(no, "li", "api"));
		// A second delete of the same number no longer answers "success".
		assertFalse("success".equals(ImageServiceNewHelper.deleteImage(no, "li", "api")));

		String kept = ImageServiceNewHelper.createImageInfo(info("AU", "A2", "302"));
		String noticed = ImageServiceNewHelper.createImageInfo(info("AU", "A3", "303"));
		String batched = ImageServiceNewHelper.createImageInfo(info("AU", "A4", "304"));
		NoticeImageInfo notice = new NoticeImageInfo();
		notice.setImageNumber(noticed);
		// discardImage marks a record by number and batchDiscardImage by bill id. Marked records
		// stay, with discarded TRUE, until deleteImageRetry removes them, while kept, never
		// marked, survives.
		assertTrue(ImageServiceNewHelper.discardImage(notice));
		ImageServiceNewHelper.batchDiscardImage(List.of("304"));
		assertEquals(Boolean.TRUE, stored(batched).get("discarded"));
		ImageServiceNewHelper.deleteImageRetry(1);
		assertNull(stored(noticed));
		assertNull(stored(batched));
		assertNotNull(stored(kept));
	}

	@Test
	void heterogeneousImagesSyncAndDelete() {
		String no = ImageServiceNewHelper.createImageInfo(info("HT", "H1", "401"));
		HeteroGeneImageInfo hetero = new HeteroGeneImageInfo();
		hetero.setSourceSys("HT");
		hetero.setHeteroGeneId("ext-1");
		hetero.setImageNumber(no);
		hetero.setImageState("2");
		// Sync stores the external id and state on the record with that number and answers success
		// true; an unknown number answers a map holding msg.
		assertEquals(true, ImageServiceNewHelper.synHeteroGeneImageInfo(hetero).get("success"));
		assertEquals("ext-1", stored(no).get("heterogeneid"));
		assertEquals("2", stored(no).get("imagestate"));
		hetero.setImageNumber("HT-none");
		assertNotNull(ImageServiceNewHelper.synHeteroGeneImageInfo(hetero).get("msg"));
		// Deleting by external id removes the whole record; a second delete answers success false.
		assertEquals(true, ImageServiceNewHelper.delHeteroGeneImageInfo("ext-1").get("success"));
		assertNull(stored(no));
		assertEquals(false, ImageServiceNewHelper.delHeteroGeneImageInfo("ext-1").get("success"));
	}

	@Test
	void xmlCallsReadAndUpdateTheRecord() {
		String no = ImageServiceNewHelper.createImageInfo(info("XM", "X1", "501"));
		// imageReady answers found true and stores the page count as the String "3", along with
		// the client IP and a scan time.
		assertEquals("<result><found>true</found></result>", ImageServiceNewHelper.imageReady(
				"<image><imageNumber>" + no + "</imageNumber><pageCount>3</pageCount><scanClientIp>10.0.0.5</scanClientIp></image>"));
		assertEquals("3", stored(no).get("pagecount"));
		assertEquals("10.0.0.5", stored(no).get("scanclientip"));
		assertNotNull(stored(no).get("scantime"));
		ImageServiceNewHelper.updateImageState("<image><imageNumber>" + no + "</imageNumber><imageState>3</imageState></image>");
		// getImageInfo lists the record's fields in a fixed order; billType is empty because info
		// set none.
		assertEquals("<result><found>true</found><imageNumber>XM-X1</imageNumber><imageState>3</imageState><billNo>X1</billNo>"
				+ "<billType></billType><sourceSys>XM</sourceSys><pageCount>3</pageCount></result>",
				ImageServiceNewHelper.getImageInfo("<image><imageNumber>" + no + "</imageNumber></image>"));
		assertEquals("<result><found>false</found></result>", ImageServiceNewHelper.getImageInfo("<image><imageNumber>XM-none</imageNumber></image>"));
	}

	@Test
	void billsGetNumbersAndRecordsThroughTheStrategy() {
		BusinessDataServiceHelper.table("bos_user").put(61L, record("bos_user", "id", 61L, "name", "Zhao"));
		DynamicObject bill = record("ap_bill", "id", 601L, "billno", "P1", "creator", record("bos_user", "id", 61L), "org", "3");
		// With no source system the number is KDCC plus the bill number. The strategy gives the
		// same number and stores the bill id and the entity name as bill type. It also stores the
		// org id passed in (42, not the bill's org 3) and the creator's name from bos_user.
		assertEquals("KDCC-P1", ImageServiceNewHelper.generateImageNumber(bill));
		assertEquals("KDCC-P1", ImageServiceNewHelper.excuteImageStrategy(bill, 42L));
		DynamicObject obj = stored("KDCC-P1");
		assertEquals("601", obj.get("billid"));
		assertEquals("ap_bill", obj.get("billtype"));
		assertEquals("42", obj.get("creatororgid"));
		assertEquals("Zhao", obj.get("creatorname"));
	}
}
