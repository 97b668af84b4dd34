// Stand-in for the platform: entity metadata; every entity name is known and typed by its name.
package kd.bos.entity;

public class EntityMetadataCache {

	public static MainEntityType getDataEntityType(String entityName) {
		return new MainEntityType(entityName);
	}
}
