package com.stickerviewzoominout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * Sticker layer of the editors. Each sticker is a drawable placed at a centre point with its own
 * scale. A finger on a sticker selects it and drags it; two fingers pinch the selected sticker.
 * onDraw paints every sticker, so a capture of the layer includes them.
 */
public class StickerView extends View {

	// Pinching keeps a sticker between a tenth and ten times its own size.
	private static final float MIN_SCALE = 0.1f;
	private static final float MAX_SCALE = 10f;

	private static class Sticker {
		BitmapDrawable drawable;
		float x, y;
		float scale = 1f;

		boolean contains(float px, float py) {
			float halfW = drawable.getIntrinsicWidth() * scale / 2f;
			float halfH = drawable.getIntrinsicHeight() * scale / 2f;
			return Math.abs(px - x) <= halfW && Math.abs(py - y) <= halfH;
		}
	}

	private final ArrayList<Sticker> stickers = new ArrayList<Sticker>();
	private final ScaleGestureDetector scaleDetector;
	private Sticker selected;
	// The sticker a finger went down on; null while nothing is being dragged.
	private Sticker dragged;
	private float lastX, lastY;
	// Set when the number of fingers changes, so the next move starts from the new centre.
	private boolean restartDrag = true;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (selected != null) {
					selected.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, selected.scale * detector.getScaleFactor()));
					invalidate();
				}
				return true;
			}
		});
	}

	/** Adds the drawable as a new sticker in the centre of the layer and selects it. */
	public void addSticker(Context context, BitmapDrawable drawable) {
		Sticker sticker = new Sticker();
		sticker.drawable = drawable;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		sticker.x = getWidth() / 2f;
		sticker.y = getHeight() / 2f;
		stickers.add(sticker);
		selected = sticker;
		invalidate();
	}

	/** Removes the selected sticker; nothing is selected afterwards. */
	public void removeImage() {
		if (selected != null) {
			stickers.remove(selected);
			if (dragged == selected) {
				dragged = null;
			}
			selected = null;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Sticker sticker : stickers) {
			canvas.save();
			canvas.translate(sticker.x, sticker.y);
			canvas.scale(sticker.scale, sticker.scale);
			sticker.drawable.draw(canvas);
			canvas.restore();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The topmost sticker under the finger becomes the selected one.
			dragged = null;
			for (int i = stickers.size() - 1; i >= 0; i--) {
				if (stickers.get(i).contains(event.getX(), event.getY())) {
					dragged = stickers.get(i);
					selected = dragged;
					break;
				}
			}
			restartDrag = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			restartDrag = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The sticker follows the centre of all fingers on the screen.
			PointF centre = fingerCentre(event);
			if (!restartDrag && dragged != null) {
				dragged.x += centre.x - lastX;
				dragged.y += centre.y - lastY;
				invalidate();
			}
			lastX = centre.x;
			lastY = centre.y;
			restartDrag = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged = null;
			break;
		}
		return true;
	}

	/** The centre of all fingers on the screen; TouchImageView pans by it too. */
	public static PointF fingerCentre(MotionEvent event) {
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		return new PointF(x / count, y / count);
	}
}
