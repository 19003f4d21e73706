/*
 * Builds a horizontal strip of effect cells, one per entry in CropState.effectNames, each an
 * inflated layout holding a label, an image button and a progress bar. populate clears old views,
 * lays the cells in a horizontal LinearLayout, hands each button to the ImageLoader2 for its
 * filtered thumbnail, then reports position 0 to the listener. A click reports the clicked
 * button's index, and onDestroyView recycles the stored bitmaps and clears the labels.
 */
package com.bradevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavolia.photovideovakermusic.wedding.CropState;
import quavolia.photovideovakermusic.wedding.CropState.FilterKind;
import quavolia.photovideovakermusic.wedding.R;

public class EffectStrip extends HorizontalScrollView {

	// ScrollView constants
	private static final int ditance1 = 5;
	private static final int ditance2 = 300;
	private static final int ditance3 = 2000;

	/**
	 * Called once at the end of populate and on every button click, with no null check, so it must
	 * be set before populate runs.
	 */
	private OnEffectClickListener listener;
	private Context context;
	private Bitmap borderBitmap, bitmap;
	private GestureDetector geasuterdetecor;
	private ArrayList labels = null;
	private int selectedId = 0;
	private ImageLoader2 effectloaders;
	private long lastciew = System.currentTimeMillis();

	public interface OnEffectClickListener {
		void onEffectClicked(int position);
	}

	public EffectStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnEffectClickListener(OnEffectClickListener items) {

		this.listener = items;
	}

	public EffectStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectStrip(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * values needs at least as many entries as CropState.effectNames, and the listener must be set
	 * beforehand, since it is called at the end. A missing label becomes empty text.
	 */
	public void populate(Context context, ImageLoader2 imgload,
			Bitmap paperBitmap, Bitmap borderBitmap, ArrayList<String> labels,
			Point screenSize, FilterKind[] values) {

		this.context = context;

		this.effectloaders = imgload;
		this.bitmap = paperBitmap;

		this.labels = labels;
		this.borderBitmap = borderBitmap;
		selectedId = 0;
		removeAllViews();
		RelativeLayout childLayout;

		LinearLayout linearLayout = new LinearLayout(this.getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(linearLayout);

		// Each cell takes a quarter of the screen width, so four fit across; with a 1080 px width
		// a cell is 270 wide and (int)(270 * 0.57) = 153 tall.
		final int cellWidth = screenSize.x / 4;
		final int cellHeight = (int) (cellWidth * 0.57);

		for (int i = 0; i <= CropState.effectNames.length - 1; i++) {
			childLayout = (RelativeLayout) View.inflate(getContext(),
					R.layout.k20, null);
			childLayout.setLayoutParams(new ViewGroup.LayoutParams(cellWidth,
					cellHeight));
			TextView name_view = (TextView) childLayout
					.findViewById(R.id.cat_yout_name);
			// The catch also covers a null labels list, so every cell then gets empty text instead
			// of failing.
			try {
				name_view.setText(labels.get(i));
			} catch (Exception e) {
				name_view.setText("");
			}

			ImageButton effectButton = (ImageButton) childLayout
					.findViewById(R.id.imagebuttongd);

			ProgressBar progressBar = (ProgressBar) childLayout
					.findViewById(R.id.progressbatds);

			// The button's id becomes its cell index, which on_item_click reads back as the
			// position it reports.
			effectButton.setId(i);
			effectButton.setOnClickListener(new on_item_click());

			// paperBitmap shows in every button until the loader posts the filtered thumbnail.
			effectButton.setImageBitmap(paperBitmap);

			// The tag holds the FilterKind; the loader thread compares it with its request and
			// only displays results whose effect still matches.
			effectButton.setTag(values[i]);
			imgload.image_display(values[i], "", context, effectButton,
					progressBar);
			linearLayout.addView(childLayout);
		}

		selectedId = 0;
		listener.onEffectClicked(selectedId);

	}

	class on_item_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			selectedId = v.getId();
			listener.onEffectClicked(selectedId);
		}
	}

	/**
	 * Recycles the stored bitmaps and clears the labels list, which is the caller's own list since
	 * populate stores the reference it was given.
	 */
	public void onDestroyView() {
		if (borderBitmap != null) {
			borderBitmap.recycle();
			borderBitmap = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (labels != null) {
			labels.clear();
		}
		System.gc();
	}
}
