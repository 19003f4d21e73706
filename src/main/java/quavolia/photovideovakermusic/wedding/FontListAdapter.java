/*
 * List adapter with one row per font asset path. Each row shows a fixed sample label drawn in the
 * typeface loaded from that asset. getItem returns null, so callers work by position.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontListAdapter extends BaseAdapter {

	private Context context = null;
	private String[] fonts = null;

	public FontListAdapter() {

	}

	public FontListAdapter(Context context, String[] fonts) {
		this.context = context;
		this.fonts = fonts;
	}

	@Override
	public int getCount() {
		// fonts is set only by the two-argument constructor; after the empty constructor it is
		// still null and this throws.
		return fonts.length;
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

		
		View row = LayoutInflater.from(this.context).inflate(R.layout.k12,parent,false);
		
		TextView fontLabel=(TextView)row.findViewById(R.id.mandir47);
		
		
		fontLabel.setText(fonts[position]);
		
		// A new Typeface is read from assets on every getView call, and convertView is ignored, so
		// nothing is cached or reused.
		Typeface typeface=Typeface.createFromAsset(this.context.getAssets(),fonts[position]);
	
		
		fontLabel.setTypeface(typeface);
		// This replaces the path text set above, so every row reads the same and only the typeface
		// differs.
		fontLabel.setText("Text Font");
		
		return row;
	}
}
