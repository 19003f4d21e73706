/*
 * Exit screen that, when the device is online, loads a page into a transparent WebView. The page
 * address is built by passing AppConfig.webUrl through WebUrlProvider.SetVideoData and then
 * appending the package name and ".html". When offline, the WebView is hidden instead. One button
 * finishes this screen, and the other starts WeddingMainActivity and then finishes.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class ExitScreenActivity extends Activity{

	
	private WebView webView;
	@SuppressLint("SetJavaScriptEnabled")
	private Button Exitapps,Reteunsapps;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k11);
		
		// Any exception during WebView setup is swallowed, so the two buttons below are still
		// found and wired.
		try {
			
			webView = (WebView) findViewById(R.id.webView);
			if (AppConfig.isonline(this)) {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
	            webView.getSettings().setUseWideViewPort(true);
				webView.loadUrl(WebUrlProvider.SetVideoData(AppConfig.webUrl) + getPackageName()+".html");
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVisibility(View.VISIBLE);
			}
			else {
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		Exitapps = (Button) findViewById(R.id.Exitapps);
		Reteunsapps = (Button) findViewById(R.id.Reteunsapps);
		
		Exitapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Reteunsapps.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// finish() after startActivity removes this exit screen from the back stack, so
				// Back from the main screen does not return here.
				Intent mainIntent = new Intent(getApplicationContext(), WeddingMainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(mainIntent);
				finish();
			}
		});
	}
	
}
