/*
 * Drives ImageSysApiService through doCustomService as a gateway would, with a WebApiContext whose
 * URL ends in the operation name and whose body or query string carries the parameters. One test
 * follows the image of bill W1 through create, query, view, rescan, cancel and delete. It then
 * checks the failure message each operation gives once the image is gone. The other test checks
 * that malformed requests fail with their own validation message.
 */
package kd.bos.image.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

class ImageSysApiServiceTest {

	static ApiResult call(String operation, Map<String, Object> data, Map<String, Object> queryString) {
		WebApiContext ctx = new WebApiContext();
		ctx.setRequestURL("http://localhost:8080/api/imagesys/" + operation + "/");
		ctx.setData(data);
		ctx.setQueryString(queryString);
		return new ImageSysApiService().doCustomService(ctx);
	}

	/**
	 * Pairs the arguments as name, value, name, value into the body and sends no query string.
	 */
	static ApiResult call(String operation, Object... nameValues) {
		Map<String, Object> data = new HashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			data.put((String) nameValues[i], nameValues[i + 1]);
		}
		return call(operation, data, null);
	}

	static void assertFails(String message, ApiResult result) {
		assertFalse(result.isSuccess());
		assertEquals(message, result.getMessage());
	}

	@Test
	void imageOfABillFromCreationToDeletion() {
		// The spaces around " 1001 " exercise the trim in createImageNo; the creation answer holds
		// no state yet.
		ApiResult created = call("createImageNo", "sourceSys", "WEB", "billNo", "W1", "orgId", "1", "orgName", "HQ", "billId", " 1001 ", "imageScan", "2");
		assertEquals("{\"imageNo\":\"WEB-W1\",\"imageState\":null}", created.getData());
		// Parameters may come in the query string with an empty body instead.
		ApiResult queried = call("queryImageNoAndState", new HashMap<>(), Map.of("sourceSys", "WEB", "billNo", "W1"));
		assertEquals("{\"imageNo\":\"WEB-W1\",\"imageState\":\"0\"}", queried.getData());
		ApiResult viewed = call("viewImage", "sourceSys", "WEB", "billNo", "W1", "userAccount", "li");
		assertTrue(((String) viewed.getData()).contains("\"url\":\"http://localhost:8080/imagesys/view?imageNumber=WEB-W1&userName=li\""));
		assertTrue(call("rescanImage", "sourceSys", "WEB", "billNo", "W1", "rescanMsg", "blurred").isSuccess());
		assertTrue(call("cancelRescanImage", "sourceSys", "WEB", "billNo", "W1", "cancelRescanMsg", "fine").isSuccess());
		// A second cancel fails because the first one already brought the image back, leaving no
		// rescan to cancel.
		assertFails("影像取消退扫失败。", call("cancelRescanImage", "sourceSys", "WEB", "billNo", "W1", "cancelRescanMsg", "again"));
		assertTrue(call("deleteImageNo", "sourceSys", "WEB", "billNo", "W1", "userAccount", "li").isSuccess());
		// Once the image is deleted the lookup finds nothing, and each operation reports its own
		// message rather than a shared one.
		assertFails("查询不到该单据的影像信息。", call("viewImage", "sourceSys", "WEB", "billNo", "W1", "userAccount", "li"));
		assertFails("影像退回重扫失败。", call("rescanImage", "sourceSys", "WEB", "billNo", "W1", "rescanMsg", "blurred"));
		assertFails("数据已被删除。", call("deleteImageNo", "sourceSys", "WEB", "billNo", "W1", "userAccount", "li"));
	}

	@Test
	void requestsAreValidatedBeforeAnyCall() {
		// An empty body and an empty query string fail before any single parameter is checked.
		assertFails("请检查是否按要求传入参数。", call("createImageNo", new HashMap<>(), new HashMap<>()));
		assertFails("参数sourceSys为必传字段。", call("viewImage", "billNo", "W2", "userAccount", "li"));
		// A blank billNo counts as missing; the message spells the key billno.
		assertFails("参数billno为必传字段。", call("viewImage", "sourceSys", "WEB", "billNo", " ", "userAccount", "li"));
		assertFails("参数orgId为必传字段。", call("createImageNo", "sourceSys", "WEB", "billNo", "W2", "orgName", "HQ"));
		assertFails("参数imageScan的值必须传1或者2。", call("createImageNo", "sourceSys", "WEB", "billNo", "W2", "orgId", "1", "orgName", "HQ", "imageScan", "3"));
		assertFails("参数billId的值仅包含数字。", call("createImageNo", "sourceSys", "WEB", "billNo", "W2", "orgId", "1", "orgName", "HQ", "billId", "12a"));
		// Both a 20-digit and a 25-digit billId exceed the 19-character limit.
		assertFails("参数billId的字符长度不能超过19位。", call("createImageNo", "sourceSys", "WEB", "billNo", "W2", "orgId", "1", "orgName", "HQ", "billId", "12345678901234567890"));
		assertFails("参数billId的字符长度不能超过19位。", call("createImageNo", "sourceSys", "WEB", "billNo", "W2", "orgId", "1", "orgName", "HQ", "billId", "1234567890123456789012345"));
		assertFails("参数userAccount为必传字段。", call("viewImage", "sourceSys", "WEB", "billNo", "W2"));
		// An Integer value fails with the type mismatch message instead of an exception.
		assertFails("传入参数类型不匹配。", call("viewImage", "sourceSys", "WEB", "billNo", 12));
	}
}
