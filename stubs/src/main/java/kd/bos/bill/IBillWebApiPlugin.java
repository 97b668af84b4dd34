// Stand-in for the platform: the contract of a web API plug-in that the platform's gateway calls.
package kd.bos.bill;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

public interface IBillWebApiPlugin {

	String getVersion();

	ApiResult doCustomService(WebApiContext ctx);
}
