package quavolia.photovideovakermusic.wedding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Photo grid of PhotoSelectActivity and PhotoGalleryActivity: a plain GridView.
 */
public class TwoWayGridView extends GridView {

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
