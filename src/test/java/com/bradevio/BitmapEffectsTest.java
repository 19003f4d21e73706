/*
 * Checks the photo filters two ways under Robolectric: through ImageLoader2, which turns each
 * CropState.FilterKind into a filtered bitmap of the picture it was given, and by calling
 * BitmapEffects methods on known pixels. A seeded 16x16 noise bitmap feeds both kinds of check, so
 * failures repeat from run to run. A third test writes a PNG to the cache directory and reads it
 * back through the scaled stream decode.
 */
package com.bradevio;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quavolia.photovideovakermusic.wedding.CropState;
import quavolia.photovideovakermusic.wedding.CropState.FilterKind;

import static org.junit.Assert.*;

/** The photo filters, through the kind-to-filter mapping the strip uses, and the exact rules some names promise. */
@RunWith(RobolectricTestRunner.class)
public class BitmapEffectsTest {

	/** 16x16 opaque pixels of random colour, the same every run. */
	private static Bitmap noise() {
		Random r = new Random(7);
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		// Alpha is forced to 0xff so every pixel starts at 255, the value the alpha check reduces
		// by 10% to 230.
		for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) b.setPixel(x, y, 0xff000000 | r.nextInt(0x1000000));
		return b;
	}

	@Test
	public void everyKindGivesItsOwnNewBitmapAndKeepsTheSource() {
		// The immutable copy is taken before any filter runs; it is the reference for proving each
		// filter left its source unchanged.
		Bitmap src = noise(), copy = src.copy(Bitmap.Config.ARGB_8888, false);
		ImageLoader2 loader = new ImageLoader2(RuntimeEnvironment.getApplication(), 0, 100, 100);
		// The loader is handed the source first; every effect call below is expected to filter
		// this bitmap.
		loader.set_images(src);
		// Original is expected to hand back the very source object, so the loop below skips it.
		assertSame(src, loader.effect_add_methods(FilterKind.Original, "0"));
		List<Bitmap> out = new ArrayList<>();
		for (FilterKind k : CropState.effects) {
			if (k == FilterKind.Original) continue;
			Bitmap b = loader.effect_add_methods(k, "0");
			assertNotNull(k.name(), b);
			assertNotSame(k.name(), src, b);
			assertFalse(k + " left the picture as it was", b.sameAs(src));
			// Checked after every kind, so a filter that draws into its input is caught at the
			// kind that did it.
			assertTrue(k + " changed its source", src.sameAs(copy));
			// Each output is compared with every earlier one; the label reads effects[i + 1]
			// because out begins with the kind after Original, which this indexing takes to be the
			// first entry.
			for (int i = 0; i < out.size(); i++)
				assertFalse(k + " gives the same as " + CropState.effects[i + 1], b.sameAs(out.get(i)));
			out.add(b);
		}
	}

	@Test
	public void namedFiltersKeepTheirRules() {
		Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		one.setPixel(0, 0, 0xff123456);
		// Invert takes each colour channel from 255 and keeps alpha: 0x12 becomes 0xed, 0x34
		// becomes 0xcb, 0x56 becomes 0xa9.
		assertEquals(0xffedcba9, BitmapEffects.applyInvert(one).getPixel(0, 0));
		// Each channel moves by its own amount: 0x12 + 10 = 0x1c, 0x34 + 8 = 0x3c, 0x56 - 30 =
		// 0x38.
		assertEquals(0xff1c3c38, BitmapEffects.applyColorShift(one, 10, 8, -30).getPixel(0, 0));
		// Results outside 0..255 clamp: 0x12 + 250 = 268 becomes 255, and green and blue, pushed
		// below zero, become 0.
		assertEquals(0xffff0000, BitmapEffects.applyColorShift(one, 250, -100, -100).getPixel(0, 0));
		Bitmap src = noise();
		Bitmap gray = BitmapEffects.applyGray(src), poster = BitmapEffects.applyPosterize(src, 4);
		Bitmap alpha = BitmapEffects.applyAlpha(src, 10);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				int g = gray.getPixel(x, y), c = src.getPixel(x, y), a = alpha.getPixel(x, y);
				assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
				// Four levels: 0, 85, 170 and 255 only.
				for (int s = 0; s <= 16; s += 8) assertEquals(0, (poster.getPixel(x, y) >> s & 0xff) % 85);
				// Alpha 255 loses 10%; the colour stays (within the rounding of stored alpha).
				assertEquals(230, Color.alpha(a));
				// Shifts 0, 8 and 16 select blue, green and red; the delta of 1 allows for the
				// rounding the comment above mentions.
				for (int s = 0; s <= 16; s += 8) assertEquals(c >> s & 0xff, a >> s & 0xff, 1);
			}
		}
		// Gray is the luma: 0.299 * 0x12 + 0.587 * 0x34 + 0.114 * 0x56 = 45.7.
		assertEquals(0xff2e2e2e, BitmapEffects.applyGray(one).getPixel(0, 0));
	}

	@Test
	public void scaledStreamDecodeReadsAPlainFileStream() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The shorter side gives the sample: 200 / 100 = 2.
		try (FileInputStream in = new FileInputStream(file)) {
			// A sample taken from the longer side, 400 / 100 = 4, would give width 100, so 200
			// shows the shorter side set it.
			assertEquals(200, ImageLoader2.decodeStreamScaled(in, 100, 100).getWidth());
		}
	}
}
