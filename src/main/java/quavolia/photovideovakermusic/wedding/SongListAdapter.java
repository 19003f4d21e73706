/*
 * Adapter that pairs two parallel lists, song names and song files, into two-line rows, one row
 * per name. getItem returns the position itself, so callers look entries up by index in the same
 * lists.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * These empty defaults apply only with the empty constructor. The other constructor replaces
	 * them with the caller's own list objects, so later changes to those lists show up here.
	 */
	private ArrayList<String> songNames = new ArrayList<String>();
	private ArrayList<String> songFiles = new ArrayList<String>();
	private TextView nameView, fileView;
	private View rowView;

	public SongListAdapter() {

	}

	public SongListAdapter(VideoMakerActivity activity,
			ArrayList<String> songNames, ArrayList<String> songFiles) {

		this.songNames = songNames;
		this.songFiles = songFiles;
		// Only the activity's inflater is kept; the activity itself is not stored.
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		// The count follows songNames, so songFiles must be at least as long, or getView throws
		// IndexOutOfBoundsException.
		return songNames.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored. rowView, nameView and
		// fileView only ever point at the last row built.
		rowView = this.inflater.inflate(R.layout.d35, null);
		nameView = (TextView) rowView.findViewById(R.id.txt1);
		fileView = (TextView) rowView.findViewById(R.id.txt2);
		nameView.setText(songNames.get(position));
		fileView.setText(songFiles.get(position));
		return rowView;
	}

}
