package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.stickerviewzoominout.StickerView;

/**
 * Image of the crop dialog. One finger pans it and two fingers pinch-zoom it. Both only change the
 * image matrix, so what the view draws (and what a capture of its parent saves) follows them.
 */
public class TouchImageView extends ImageView {

	/** Called each time the image is panned or zoomed. */
	public interface OnTouchImageViewListener {
		void onMove();
	}

	// Zoom stays between the fitted size and five times it.
	private static final float MAX_ZOOM = 5f;

	private final Matrix imageMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener touchListener;
	private float zoom = 1f;
	private float lastX, lastY;
	// Set when the number of fingers changes, so the next move starts from the new centre
	// instead of jumping.
	private boolean restartPan = true;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		touchListener = listener;
	}

	/** Shows the bitmap fitted and centred in the view, dropping any earlier pan and zoom. */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	// Scales the drawable to fit inside the view and centres it. Until the view has a size this
	// does nothing; onSizeChanged fits it then.
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		float fitScale = Math.min((float) vw / dw, (float) vh / dh);
		zoom = 1f;
		imageMatrix.reset();
		imageMatrix.postScale(fitScale, fitScale);
		imageMatrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
		setImageMatrix(imageMatrix);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			restartPan = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The image follows the centre of all fingers on the screen.
			PointF centre = StickerView.fingerCentre(event);
			if (!restartPan) {
				imageMatrix.postTranslate(centre.x - lastX, centre.y - lastY);
				applyMatrix();
			}
			lastX = centre.x;
			lastY = centre.y;
			restartPan = false;
			break;
		}
		return true;
	}

	private void applyMatrix() {
		setImageMatrix(imageMatrix);
		if (touchListener != null) {
			touchListener.onMove();
		}
	}
}
