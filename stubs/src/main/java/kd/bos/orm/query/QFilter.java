// Stand-in for the platform: a query condition; only "=" is known here.
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		if (!"=".equals(cp)) {
			throw new UnsupportedOperationException(cp);
		}
		this.property = property;
		this.value = value;
	}

	public boolean test(DynamicObject obj) {
		return Objects.equals(obj.get(property), value);
	}
}
