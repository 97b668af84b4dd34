// Stand-in for the platform: localized text lookup; with no language packs here it gives back the text.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resourceId, String projectName) {
		return text;
	}
}
