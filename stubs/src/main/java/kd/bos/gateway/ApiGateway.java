/*
 * Stand-in for the platform's API gateway, on the JDK's HTTP server. A POST under the controller's
 * @ApiMapping goes to the MultiTenantImageController method whose @ApiPostMapping matches the rest
 * of the path: an @ApiRequestBody parameter gets the whole JSON body, the others the body field of
 * their name, and a null @NotNull parameter is refused. Any other POST goes to
 * ImageSysApiService.doCustomService with its path, the JSON body as data and the query string as
 * query parameters. The result goes back as JSON. Port: system property gateway.port, 8080 unset.
 */
package kd.bos.gateway;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.image.api.ImageSysApiService;
import kd.bos.image.api.controller.MultiTenantImageController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;

public class ApiGateway {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String CONTROLLER_PATH = MultiTenantImageController.class.getAnnotation(ApiMapping.class).value();

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("gateway.port", 8080);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", ApiGateway::handle);
		server.start();
		System.out.println("Gateway listening on http://localhost:" + port);
	}

	/**
	 * No login or access token is checked here, whereas the platform's gateway authenticates each
	 * call before it reaches a plug-in.
	 */
	private static void handle(HttpExchange exchange) throws IOException {
		Object result;
		try {
			URI uri = exchange.getRequestURI();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!"POST".equals(exchange.getRequestMethod())) {
				result = ApiResult.fail("Only POST is served.");
			} else if (uri.getPath().startsWith(CONTROLLER_PATH + "/")) {
				result = callController(uri.getPath().substring(CONTROLLER_PATH.length()), parseBody(body));
			} else {
				WebApiContext ctx = new WebApiContext();
				ctx.setRequestURL(uri.getPath());
				ctx.setData(parseBody(body));
				ctx.setQueryString(parseQuery(uri.getRawQuery()));
				result = new ImageSysApiService().doCustomService(ctx);
			}
		} catch (Exception e) {
			result = ApiResult.fail(String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
		}
		byte[] answer = MAPPER.writeValueAsBytes(result);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> parseBody(String body) throws IOException {
		return body.isBlank() ? new HashMap<>() : MAPPER.readValue(body, Map.class);
	}

	private static Object callController(String mapping, Map<String, Object> data) throws Exception {
		for (Method method : MultiTenantImageController.class.getMethods()) {
			ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
			if (post == null || !post.value().equals(mapping)) {
				continue;
			}
			Parameter[] params = method.getParameters();
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				Object value = params[i].isAnnotationPresent(ApiRequestBody.class) ? data : data.get(params[i].getName());
				if (value == null && params[i].isAnnotationPresent(NotNull.class)) {
					return CustomApiResult.fail("400", "Parameter " + params[i].getName() + " must not be null.");
				}
				args[i] = MAPPER.convertValue(value, MAPPER.constructType(params[i].getParameterizedType()));
			}
			return method.invoke(new MultiTenantImageController(), args);
		}
		return CustomApiResult.fail("404", "No API is mapped to " + mapping + ".");
	}

	private static Map<String, Object> parseQuery(String rawQuery) {
		Map<String, Object> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}
}
