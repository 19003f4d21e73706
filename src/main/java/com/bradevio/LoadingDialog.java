/*
 * Shows a non-cancelable, translucent, title-less dialog with an animated image and an optional
 * message. The constructor builds the dialog and looks up its views and AnimationDrawable once.
 * show starts the animation and shows the dialog only if it is not already showing, and dismiss
 * stops the animation before dismissing.
 */
package com.bradevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import quavolia.photovideovakermusic.wedding.R;

public class LoadingDialog {
	private Activity activity;
	private Dialog dialog;

	private TextView messageView;
	private ImageView imageView;
	private AnimationDrawable animation;
	
	public LoadingDialog(Activity activity){
		this.activity = activity;
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		dialog = new Dialog(activity,android.R.style.Theme_Translucent);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.k22, null));
		dialog.setCancelable(false);
		imageView = (ImageView) dialog.findViewById(R.id.mandirdailog6);
		messageView = (TextView) dialog.findViewById(R.id.mandirdailog7);
		// The image in layout k22 must be an AnimationDrawable, or this cast throws in the
		// constructor.
		animation = (AnimationDrawable) imageView.getDrawable();
		animation.setCallback(imageView);
		animation.setVisible(true, true);

	}
	
	
	public void show(){
		if(animation!=null){
			if(!dialog.isShowing()){
				animation.start();
				dialog.show();
			}
		}
	}
	
	public void showMessage(String message){
		if(messageView!=null){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	public void hideMessage(String message){
		if(messageView!=null){
			messageView.setVisibility(View.GONE);
		}
	}

	public void dismiss(){
		if(animation!=null){
		animation.stop();
		}
		dialog.dismiss();
	}
	
}
