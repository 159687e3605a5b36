/*
 * Caches the content types the platform supports over any protocol for indexed lookup;
 * loadContentTypes must run before the getters.
 */
import javax.microedition.media.Manager;

class MediaTypes {
	public static String[] contentTypes;

	public static void loadContentTypes() {
		contentTypes = Manager.getSupportedContentTypes(null);
	}

	public static int getContentTypeCount() {
		return contentTypes.length;
	}

	public static String getContentType(int index) {
		return contentTypes[index];
	}

	public static void clearContentTypes() {
		contentTypes = null;
		System.gc();
	}
}
