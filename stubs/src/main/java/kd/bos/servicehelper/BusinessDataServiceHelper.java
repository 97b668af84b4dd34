// Stand-in for the platform: data access over one in-memory table per entity name, keyed by primary key.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();

	/** The live table of an entity: what is put here is what the load methods find. */
	public static Map<Object, DynamicObject> table(String entityName) {
		return TABLES.computeIfAbsent(entityName, name -> new ConcurrentHashMap<>());
	}

	public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
		Map<Object, DynamicObject> result = new HashMap<>();
		for (Object pk : pks) {
			DynamicObject obj = table(entityName).get(pk);
			if (obj != null) {
				result.put(pk, obj);
			}
		}
		return result;
	}

	public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
		return table(entityName).values().stream()
				.filter(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
				.findFirst().orElse(null);
	}
}
