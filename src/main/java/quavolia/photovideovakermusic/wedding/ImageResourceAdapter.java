/*
 * Adapter that turns an array of drawable resource ids into rows, each showing that resource
 * decoded into an ImageView. getItem returns null, so callers use the position.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageResourceAdapter extends BaseAdapter {

	private Context context = null;
	private int images[] = null;

	public ImageResourceAdapter() {

	}

	public ImageResourceAdapter(Context context, int[] images) {

		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {

		// images is set only by the two-argument constructor; with the empty constructor it stays
		// null and this throws.
		return images.length;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new row and decodes the resource at
		// full size with no sampling.
		View row = LayoutInflater.from(this.context).inflate(R.layout.k13,parent, false);

		ImageView secondcolorimageview = (ImageView) row.findViewById(R.id.secondcolorimageview);


		secondcolorimageview.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),images[position]));

		return row;
	}

}
