/*
 * Abstract Sherlock action-bar activity base that hands every subclass the shared ImageLoader
 * singleton through a protected field.
 */
package quavolia.photovideovakermusic.wedding;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends SherlockActivity
{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
