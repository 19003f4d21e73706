/*
 * Small working stand-in for the AmbilWarna colour picker library (yuku.ambilwarna), which no
 * package registry serves. It keeps the library's constructor, show() and listener, but picks
 * the colour with plain SeekBars for red, green, blue (and alpha) instead of the library's
 * hue/saturation panel. Its views are built in code, so it needs no resources.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker dialog. The SeekBars start at the given colour and the swatch above them shows
 * the colour they make. OK hands that colour to onOk; Cancel, back or a touch outside call
 * onCancel. Without alpha support the colour handed on is opaque.
 */
public class AmbilWarnaDialog {

	/** Receives the result of the dialog. */
	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final View preview;
	private final SeekBar red, green, blue;
	// null when the dialog was made without alpha support
	private final SeekBar alpha;

	public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));

		red = addBar(context, layout, Color.red(color));
		green = addBar(context, layout, Color.green(color));
		blue = addBar(context, layout, Color.blue(color));
		alpha = supportsAlpha ? addBar(context, layout, Color.alpha(color)) : null;
		updatePreview();

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}

	// Adds a 0..255 SeekBar at the given value that refreshes the swatch as it moves.
	private SeekBar addBar(Context context, LinearLayout layout, int value) {
		SeekBar bar = new SeekBar(context);
		bar.setMax(255);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updatePreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	private int getColor() {
		int a = alpha != null ? alpha.getProgress() : 255;
		return Color.argb(a, red.getProgress(), green.getProgress(), blue.getProgress());
	}

	private void updatePreview() {
		preview.setBackgroundColor(getColor());
	}
}
