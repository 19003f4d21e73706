/*
 * Each one built from a cursor row appends that row's column 0 and column 4 strings to two static
 * lists shared by every instance.
 */
package quavolia.photovideovakermusic.wedding;

import android.database.Cursor;

import java.util.ArrayList;

public class BucketPhotoCache {
    static ArrayList<String> songTitles = new ArrayList();
    static ArrayList<String> songPaths = new ArrayList();
    private String title;
    private String path;

    public BucketPhotoCache(Cursor cursor) {
        this.title = cursor.getString(0);
        this.path = cursor.getString(4);
        songTitles.add(this.title);
        songPaths.add(this.path);
    }
}
