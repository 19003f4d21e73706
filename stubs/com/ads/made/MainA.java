/*
 * Stand-in for the promo list holder of the com.ads.made library, which no registry here serves.
 * It keeps just the shared state the home screen uses: the promoted apps' links and icon URLs (one
 * entry each, at the same index), and the position and link of the tapped app.
 */
package com.ads.made;

import java.util.ArrayList;

public class MainA {

	/** Store links of the promoted apps. */
	public static ArrayList<String> applicationurl = new ArrayList<String>();

	/** Icon URLs of the promoted apps, at the same index as their links. */
	public static ArrayList<String> applicationicon = new ArrayList<String>();

	/** Grid position of the app last tapped. */
	public static int position;

	/** Link of the app last tapped. */
	public static String applicationurl_stirng;
}
