/*
 * The six image-system operations behind the web API. Each takes the validated request parameters
 * and answers the String that ImageSysApiService turns into its result.
 */
package kd.bos.image.api.service;

import java.util.Map;

public interface ImageSysService {

	String createImageNo(Map<String, Object> params) throws Exception;

	String queryImageNoAndState(Map<String, Object> params) throws Exception;

	String viewImage(Map<String, Object> params) throws Exception;

	String rescanImage(Map<String, Object> params) throws Exception;

	String cancelRescanImage(Map<String, Object> params) throws Exception;

	String deleteImageNo(Map<String, Object> params) throws Exception;
}
