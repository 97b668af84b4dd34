// Stand-in for the platform: hands in the service registered for a contract.
package kd.bos.service;

import java.util.Map;

public class ServiceFactory {

	private static final Map<Class<?>, Object> SERVICES = Map.of();

	public static Object getService(Class<?> type) {
		return SERVICES.get(type);
	}
}
