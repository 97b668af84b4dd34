// Stand-in for the platform: one data record, a map of properties with its entity type.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {

	private final MainEntityType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(MainEntityType type) {
		this.type = type;
	}

	public MainEntityType getDataEntityType() {
		return type;
	}

	public Object getPkValue() {
		return get("id");
	}

	/**
	 * True here only once set; the platform's DynamicObject checks the properties its entity type
	 * defines.
	 */
	public boolean containsProperty(String name) {
		return values.containsKey(name);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		return ((Number) get(name)).longValue();
	}

	public boolean getBoolean(String name) {
		return (Boolean) get(name);
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}
}
