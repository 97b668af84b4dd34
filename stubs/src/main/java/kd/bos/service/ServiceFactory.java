// Stand-in for the platform: hands in the service registered for a contract.
package kd.bos.service;

import java.util.Map;

import kd.bos.image.api.ImageService;
import kd.bos.image.service.LocalImageService;

public class ServiceFactory {

	private static final Map<Class<?>, Object> SERVICES = Map.of(ImageService.class, new LocalImageService());

	public static Object getService(Class<?> type) {
		return SERVICES.get(type);
	}
}
