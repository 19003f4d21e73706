package quavolia.photovideovakermusic.wedding;

/**
 * Gives the base URL of the exit screen's web page. AppConfig.webUrl is a plain setting, so
 * nothing is decoded: the URL is returned as it is given.
 */
public class WebUrlProvider {

	public static String SetVideoData(String url) {
		return url;
	}
}
