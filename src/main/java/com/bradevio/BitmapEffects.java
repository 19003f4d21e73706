package com.bradevio;

import android.graphics.Bitmap;

/**
 * Photo filters of the effects strip. Every method reads the source with getPixels and returns a
 * new ARGB_8888 bitmap of the same size; the source is left as it is. Channels are clamped to
 * 0..255 and alpha is kept, except in applyAlpha. Colour matrices are 3x4, row by row: the red,
 * green and blue weights of one output channel followed by its offset.
 */
public class BitmapEffects {
	/** Rec. 601 luma weights, used by gray, saturation and the mono looks. */
	private static final float LR = 0.299f, LG = 0.587f, LB = 0.114f;

	/** Classic sepia tone matrix. */
	public static Bitmap applySepia(Bitmap src) {
		return matrix(src, new float[] { 0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0 }, 0);
	}

	/** amount is a percentage: -70 keeps 30% of the colour, +50 gives 150%. */
	public static Bitmap applySaturation(Bitmap src, int amount) {
		return matrix(src, sat(1 + amount / 100f), 0);
	}

	/** Stretches around mid gray by (100 + amount) / 100, so 70 gives 1.7. */
	public static Bitmap applyContrast(Bitmap src, int amount) {
		return matrix(src, con((100 + amount) / 100f), 0);
	}

	/** 3x3 convolution with centre 5 and -1 on the four neighbours; edge pixels repeat. */
	public static Bitmap applySharpen(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = pixels(src), out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = p[y * w + x], l = p[y * w + Math.max(x - 1, 0)], r = p[y * w + Math.min(x + 1, w - 1)];
				int u = p[Math.max(y - 1, 0) * w + x], d = p[Math.min(y + 1, h - 1) * w + x];
				int v = c & 0xff000000;
				for (int s = 0; s <= 16; s += 8) {
					v |= clamp(5 * (c >> s & 0xff) - (l >> s & 0xff) - (r >> s & 0xff) - (u >> s & 0xff) - (d >> s & 0xff)) << s;
				}
				out[y * w + x] = v;
			}
		}
		return create(src, out);
	}

	/** Box blur over (2 * radius + 1) pixels, one horizontal and one vertical pass; edge pixels repeat. */
	public static Bitmap applyBlur(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = pixels(src);
		p = boxPass(boxPass(p, w, h, radius, 1, w), w, h, radius, w, h);
		return create(src, p);
	}

	/** The gamma is value / 10 (15 gives 1.5); out = in ^ (1 / gamma) on 0..1, so above 10 brightens the mid tones. */
	public static Bitmap applyGamma(Bitmap src, int value) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			t[i] = clamp(255 * (float) Math.pow(i / 255.0, 10.0 / value));
		}
		return table(src, t);
	}

	/** Rounds each channel to the nearest of levels evenly spaced values from 0 to 255. */
	public static Bitmap applyPosterize(Bitmap src, int levels) {
		int[] t = new int[256];
		float step = 255f / (levels - 1);
		for (int i = 0; i < 256; i++) {
			t[i] = clamp(Math.round(i / step) * step);
		}
		return table(src, t);
	}

	public static Bitmap applyInvert(Bitmap src) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			t[i] = 255 - i;
		}
		return table(src, t);
	}

	/** Lowers the opacity by value percent (10 leaves 90% of each pixel's alpha); colours are kept. */
	public static Bitmap applyAlpha(Bitmap src, int value) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			p[i] = clamp((p[i] >>> 24) * (100 - value) / 100f) << 24 | (p[i] & 0xffffff);
		}
		return create(src, p);
	}

	/** Adds amount to every channel. */
	public static Bitmap applyBrightness(Bitmap src, int amount) {
		return applyColorShift(src, amount, amount, amount);
	}

	/** Red times 1.4, green and blue as they are. */
	public static Bitmap applyBoostRed(Bitmap src) {
		return matrix(src, new float[] { 1.4f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0 }, 0);
	}

	/** Adds r, g and b to the red, green and blue channels. */
	public static Bitmap applyColorShift(Bitmap src, int r, int g, int b) {
		return matrix(src, new float[] { 1, 0, 0, r, 0, 1, 0, g, 0, 0, 1, b }, 0);
	}

	/**
	 * value / 10 is the exposure change in stops. Light is added the way film takes it, so nothing
	 * clips: out = 1 - (1 - in) ^ (2 ^ stops) on 0..1 (one stop turns 0.5 into 0.75).
	 */
	public static Bitmap applyExposure(Bitmap src, int value) {
		int[] t = new int[256];
		double k = Math.pow(2, value / 10.0);
		for (int i = 0; i < 256; i++) {
			t[i] = clamp(255 * (float) (1 - Math.pow(1 - i / 255.0, k)));
		}
		return table(src, t);
	}

	public static Bitmap applyGray(Bitmap src) {
		return matrix(src, sat(0), 0);
	}

	/** Luma in the red channel only; green and blue go to 0. */
	public static Bitmap applyRedScale(Bitmap src) {
		return matrix(src, new float[] { LR, LG, LB, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, 0);
	}

	/** Strong contrast, rich colour and dark corners. */
	public static Bitmap applyLomo(Bitmap src) {
		return matrix(src, concat(con(1.35f), sat(1.3f)), 0.6f);
	}

	/** Faded warm look: softer colour, lifted shadows, yellow cast, light vignette. */
	public static Bitmap applyEarlyBird(Bitmap src) {
		return matrix(src, concat(sat(0.7f), new float[] { 1.05f, 0, 0, 30, 0, 0.95f, 0, 20, 0, 0, 0.8f, 10 }), 0.3f);
	}

	/** Warmer orange variant with a little contrast and no vignette. */
	public static Bitmap applyEarlyBird2(Bitmap src) {
		return matrix(src, concat(con(1.1f), new float[] { 1.1f, 0, 0, 12, 0, 1, 0, 4, 0, 0, 0.75f, 0 }), 0);
	}

	/** Cool look: less colour, blue lifted. */
	public static Bitmap applyAnna1(Bitmap src) {
		return matrix(src, concat(sat(0.8f), new float[] { 0.9f, 0, 0, 0, 0, 1, 0, 8, 0, 0, 1.15f, 20 }), 0);
	}

	/** Pink look: red and blue lifted, green held back, some contrast. */
	public static Bitmap applyAnna2(Bitmap src) {
		return matrix(src, concat(con(1.15f), new float[] { 1.1f, 0, 0, 15, 0, 0.9f, 0, 0, 0, 0, 1.05f, 15 }), 0);
	}

	/** Gray toned brown by channel offsets. */
	public static Bitmap applySepia2(Bitmap src) {
		return matrix(src, concat(sat(0), new float[] { 1, 0, 0, 40, 0, 1, 0, 18, 0, 0, 1, -25 }), 0);
	}

	/** Teal look: red cut, green and blue lifted. */
	public static Bitmap applyBluegreen(Bitmap src) {
		return matrix(src, new float[] { 0.6f, 0, 0, 0, 0, 1.05f, 0, 10, 0, 0, 1.15f, 15 }, 0);
	}

	/** Very saturated colour. */
	public static Bitmap applyPop1(Bitmap src) {
		return matrix(src, concat(sat(1.8f), con(1.1f)), 0);
	}

	/** Saturated colour with hard contrast. */
	public static Bitmap applyPop2(Bitmap src) {
		return matrix(src, concat(sat(1.5f), con(1.35f)), 0);
	}

	/** Burnt orange look with contrast and dark corners. */
	public static Bitmap applyToster(Bitmap src) {
		return matrix(src, concat(con(1.2f), new float[] { 1.15f, 0, 0, 35, 0, 1, 0, 5, 0, 0, 0.85f, -10 }), 0.5f);
	}

	/** Mild enhancement: a little more contrast, colour and light. */
	public static Bitmap applyAdjust(Bitmap src) {
		return matrix(src, concat(concat(con(1.15f), sat(1.2f)), new float[] { 1, 0, 0, 8, 0, 1, 0, 8, 0, 0, 1, 8 }), 0);
	}

	public static Bitmap applyDxEffect1(Bitmap src) { return dx(src, 1); }
	public static Bitmap applyDxEffect2(Bitmap src) { return dx(src, 2); }
	public static Bitmap applyDxEffect3(Bitmap src) { return dx(src, 3); }
	public static Bitmap applyDxEffect4(Bitmap src) { return dx(src, 4); }
	public static Bitmap applyDxEffect5(Bitmap src) { return dx(src, 5); }
	public static Bitmap applyDxEffect6(Bitmap src) { return dx(src, 6); }
	public static Bitmap applyDxEffect7(Bitmap src) { return dx(src, 7); }
	public static Bitmap applyDxEffect8(Bitmap src) { return dx(src, 8); }
	public static Bitmap applyDxEffect9(Bitmap src) { return dx(src, 9); }
	public static Bitmap applyDxEffect10(Bitmap src) { return dx(src, 10); }
	public static Bitmap applyDxEffect11(Bitmap src) { return dx(src, 11); }
	public static Bitmap applyDxEffect12(Bitmap src) { return dx(src, 12); }
	public static Bitmap applyDxEffect13(Bitmap src) { return dx(src, 13); }
	public static Bitmap applyDxEffect14(Bitmap src) { return dx(src, 14); }
	public static Bitmap applyDxEffect15(Bitmap src) { return dx(src, 15); }
	public static Bitmap applyDxEffect16(Bitmap src) { return dx(src, 16); }
	public static Bitmap applyDxEffect17(Bitmap src) { return dx(src, 17); }
	public static Bitmap applyDxEffect18(Bitmap src) { return dx(src, 18); }
	public static Bitmap applyDxEffect19(Bitmap src) { return dx(src, 19); }
	public static Bitmap applyDxEffect20(Bitmap src) { return dx(src, 20); }
	public static Bitmap applyDxEffect21(Bitmap src) { return dx(src, 21); }
	public static Bitmap applyDxEffect22(Bitmap src) { return dx(src, 22); }
	public static Bitmap applyDxEffect23(Bitmap src) { return dx(src, 23); }
	public static Bitmap applyDxEffect24(Bitmap src) { return dx(src, 24); }
	public static Bitmap applyDxEffect25(Bitmap src) { return dx(src, 25); }
	public static Bitmap applyDxEffect26(Bitmap src) { return dx(src, 26); }
	public static Bitmap applyDxEffect27(Bitmap src) { return dx(src, 27); }
	public static Bitmap applyDxEffect28(Bitmap src) { return dx(src, 28); }
	public static Bitmap applyDxEffect29(Bitmap src) { return dx(src, 29); }
	public static Bitmap applyDxEffect30(Bitmap src) { return dx(src, 30); }
	public static Bitmap applyDxEffect31(Bitmap src) { return dx(src, 31); }
	public static Bitmap applyDxEffect32(Bitmap src) { return dx(src, 32); }
	public static Bitmap applyDxEffect33(Bitmap src) { return dx(src, 33); }
	public static Bitmap applyDxEffect34(Bitmap src) { return dx(src, 34); }
	public static Bitmap applyDxEffect35(Bitmap src) { return dx(src, 35); }
	public static Bitmap applyDxEffect36(Bitmap src) { return dx(src, 36); }
	public static Bitmap applyDxEffect37(Bitmap src) { return dx(src, 37); }
	public static Bitmap applyDxEffect38(Bitmap src) { return dx(src, 38); }
	public static Bitmap applyDxEffect39(Bitmap src) { return dx(src, 39); }

	/**
	 * Effect n (1..39) tints toward the fully saturated hue (n - 1) % 13 * 360 / 13 degrees. The
	 * base depends on (n - 1) / 13: 0 keeps the colour, 1 starts from gray (toned mono), 2 starts
	 * from vivid colour (saturation 1.6, contrast 1.2). The tint scales each channel by
	 * 0.85 + 0.3 * t and adds 30 * t - 15, where t (0..1) is that channel of the hue.
	 */
	private static Bitmap dx(Bitmap src, int n) {
		int mode = (n - 1) / 13;
		float h = (n - 1) % 13 * 6f / 13;
		float[] t = { clamp01(Math.abs(h - 3) - 1), clamp01(2 - Math.abs(h - 2)), clamp01(2 - Math.abs(h - 4)) };
		float[] tint = new float[12];
		for (int c = 0; c < 3; c++) {
			tint[c * 5] = 0.85f + 0.3f * t[c];
			tint[c * 4 + 3] = 30 * t[c] - 15;
		}
		float[] base = mode == 0 ? sat(1) : mode == 1 ? sat(0) : concat(sat(1.6f), con(1.2f));
		return matrix(src, concat(base, tint), 0);
	}

	/** Saturation matrix: 0 is gray, 1 leaves colour as it is. */
	private static float[] sat(float s) {
		float q = 1 - s;
		return new float[] { LR * q + s, LG * q, LB * q, 0, LR * q, LG * q + s, LB * q, 0, LR * q, LG * q, LB * q + s, 0 };
	}

	/** Contrast matrix: scales every channel by c around 128. */
	private static float[] con(float c) {
		float o = 128 * (1 - c);
		return new float[] { c, 0, 0, o, 0, c, 0, o, 0, 0, c, o };
	}

	/** The matrix that applies a first, then b. */
	private static float[] concat(float[] a, float[] b) {
		float[] m = new float[12];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				float v = j == 3 ? b[i * 4 + 3] : 0;
				for (int k = 0; k < 3; k++) {
					v += b[i * 4 + k] * a[k * 4 + j];
				}
				m[i * 4 + j] = v;
			}
		}
		return m;
	}

	/**
	 * Applies colour matrix m to every pixel. A vignette above 0 then darkens by
	 * vignette * d^2 / 2, where d is the distance from the centre with the half width and half
	 * height as 1 (so the corners lose the full vignette).
	 */
	private static Bitmap matrix(Bitmap src, float[] m, float vignette) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = pixels(src);
		float cx = w / 2f, cy = h / 2f;
		for (int y = 0, i = 0; y < h; y++) {
			for (int x = 0; x < w; x++, i++) {
				int c = p[i], r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
				float f = 1;
				if (vignette > 0) {
					float dx = (x - cx) / cx, dy = (y - cy) / cy;
					f = 1 - vignette * (dx * dx + dy * dy) / 2;
				}
				p[i] = c & 0xff000000 | clamp(f * (m[0] * r + m[1] * g + m[2] * b + m[3])) << 16
						| clamp(f * (m[4] * r + m[5] * g + m[6] * b + m[7])) << 8
						| clamp(f * (m[8] * r + m[9] * g + m[10] * b + m[11]));
			}
		}
		return create(src, p);
	}

	/** Maps the red, green and blue of every pixel through the 256 entry table t. */
	private static Bitmap table(Bitmap src, int[] t) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = c & 0xff000000 | t[c >> 16 & 0xff] << 16 | t[c >> 8 & 0xff] << 8 | t[c & 0xff];
		}
		return create(src, p);
	}

	/**
	 * One box blur pass over the colour channels of n lines of len pixels each; step is the index
	 * distance between neighbours along a line (1 for rows, w for columns). Alpha is kept.
	 */
	private static int[] boxPass(int[] p, int w, int h, int radius, int step, int len) {
		int[] out = new int[p.length];
		int lines = step == 1 ? h : w, lineStep = step == 1 ? w : 1;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					int c = p[l * lineStep + Math.min(Math.max(i + k, 0), len - 1) * step];
					r += c >> 16 & 0xff;
					g += c >> 8 & 0xff;
					b += c & 0xff;
				}
				int n = 2 * radius + 1, at = l * lineStep + i * step;
				out[at] = p[at] & 0xff000000 | r / n << 16 | g / n << 8 | b / n;
			}
		}
		return out;
	}

	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	private static Bitmap create(Bitmap src, int[] p) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
	}

	private static float clamp01(float v) {
		return v < 0 ? 0 : v > 1 ? 1 : v;
	}
}
