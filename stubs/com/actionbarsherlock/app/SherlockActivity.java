/*
 * Stand-in for ActionBarSherlock's SherlockActivity (com.actionbarsherlock.app.SherlockActivity).
 * The registry serves ActionBarSherlock only as an apklib whose sources do not compile against the
 * Android runtime here, and the app calls none of its members, so this is a plain Activity.
 */
package com.actionbarsherlock.app;

import android.app.Activity;

public class SherlockActivity extends Activity {}
