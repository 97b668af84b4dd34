// Stand-in for the platform: what the gateway hands a web API plug-in about one request.
package kd.bos.entity.api;

import java.util.Map;

public class WebApiContext {

	private String requestURL;
	private Map<String, Object> data;
	private Map<String, Object> queryString;

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public Map<String, Object> getQueryString() {
		return queryString;
	}

	public void setQueryString(Map<String, Object> queryString) {
		this.queryString = queryString;
	}
}
