/*
 * Wraps an untitled, non-cancelable translucent dialog that shows an animated image and an
 * optional message. The constructor builds the whole dialog at once. showDialog starts the frame
 * animation and shows the dialog only if it is not already showing. dismissDialog stops the
 * animation and then dismisses. The layout's image must hold an AnimationDrawable, or the cast in
 * initDialog throws.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog
{
	private Activity activity;
	private Dialog dialog;
	private ImageView imageView;
	private AnimationDrawable animation;
	private TextView messageView;

	public LoadingDialog(Activity activity)
	{
		this.activity = activity;
		initDialog();
	}

	@SuppressLint("InflateParams")
	private void initDialog()
	{
		dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.k22, null));
		dialog.setCancelable(false);

		imageView = (ImageView) dialog.findViewById(R.id.mandirdailog6);
		messageView = (TextView) dialog.findViewById(R.id.mandirdailog7);

		animation = (AnimationDrawable) imageView.getDrawable();
		// The callback lets the drawable redraw through the ImageView, and setVisible(true, true)
		// restarts the animation from its first frame.
		animation.setCallback(imageView);
		animation.setVisible(true, true);
	}

	public void showDialog()
	{
		if (animation != null && !dialog.isShowing())
		{
			animation.start();
			dialog.show();
		}
	}

	public void setMessage(String msg)
	{
		if (messageView != null)
		{
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(msg);
		}
	}

	/**
	 * The msg argument is not used; the message view is only hidden.
	 */
	public void removeMessage(String msg)
	{
		if (messageView != null)
		{
			messageView.setVisibility(View.GONE);
		}
	}

	public void dismissDialog()
	{
		if (animation != null)
		{
			animation.stop();
		}
		dialog.dismiss();
	}
}
