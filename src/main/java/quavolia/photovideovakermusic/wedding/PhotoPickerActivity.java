/*
 * Picks images in two levels that share one GridView: first a grid of albums from MediaStore, one
 * per bucket id with a cover image, then, after a tap, a checkbox grid of that album's images.
 * isBucketView records which level is shown and decides what back, the back button and album taps
 * do. Leaving an album appends its checked paths to the static marray. Done returns marray, plus
 * the checks of an open album, under "list". onCreate initialises the inherited imageLoader before
 * either adapter draws a row, and loads an ad only when online.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;

public class PhotoPickerActivity extends BaseActivity {
    public static String mpassphoto = "j";
    /**
     * One list for the class, holding checked image paths gathered across album visits; replaced
     * by each onCreate.
     */
    public static ArrayList<String> marray;
    public static String[] marrayr2;
    /**
     * Kept so the grid can switch back to the album list without querying MediaStore again.
     */
    private SeldedPhotoAdapter selectedPhotoAdapter;
    /**
     * Adapter of the album last opened; null until the first album tap, and replaced on each later
     * one.
     */
    public Selectionbitmapadapter photoAdapter;

    /**
     * Points at the checkbox of the row most recently bound by Selectionbitmapadapter.getView, so
     * it refers to one row only.
     */
    public CheckBox mcheckbox;
    /**
     * True while the grid shows albums, false while it shows one album's images.
     */
    private boolean isBucketView = true;
    /**
     * Overwritten with each position that Selectionbitmapadapter.getView binds.
     */
    public int selectedphotoposition;

    private ImageView buttonback;
    private ImageView photodone;
    private GridView mygrid;
    private NativeExpressAdView adView;

    /**
     * Paths of the open album's images; the image adapter reads this field for its count and rows,
     * and the same list as its own arrays for getCheckedItems.
     */
    private ArrayList<String> photoPaths;
    /**
     * Album entries in grid order, so a grid position indexes straight into this list.
     */
    private ArrayList<SelectedBitmap> bucketList;
    private DisplayImageOptions displayphotooptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k02);
        // A fresh list per instance, so paths from an earlier use of the picker are not returned
        // again.
        marray = new ArrayList<String>();
        try {
            // Offline, the ad view is kept but its height is set to 0 so it takes no space; any
            // exception from either branch is swallowed and the picker still opens.
            if (AppConfig.isonline(getApplicationContext())) {
                adView = (NativeExpressAdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(true)
                        .build();
                adView.loadAd(adRequest);
            } else {
                adView = (NativeExpressAdView) findViewById(R.id.adView);
                adView.getLayoutParams().height = 0;
            }
        }catch (Exception e){

        }
        // Must run before any adapter calls displayImage, since both adapters load thumbnails
        // through this loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.getApplicationContext()));
        // Runs before the album adapter is built, because that adapter keeps the bucketList
        // reference that fill_data assigns.
        fill_data();
        // The stub drawable shows while a thumbnail loads and for an empty uri; memory and disk
        // caching spare a reload when rows scroll back into view.
        displayphotooptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.galleryimage)
                .showImageForEmptyUri(R.drawable.galleryimage)
                .cacheInMemory().cacheOnDisc().build();
        selectedPhotoAdapter = new SeldedPhotoAdapter(PhotoPickerActivity.this, bucketList);
        photodone = ((ImageView) findViewById(R.id.photodone));
        mygrid = ((GridView) findViewById(R.id.mygrid));
        mygrid.setAdapter(this.selectedPhotoAdapter);
        mygrid.setOnItemClickListener(new Albumclicking());
        photodone.setOnClickListener(new AdSelctionphotodoneclick());
        this.buttonback = ((ImageButton) findViewById(R.id.buttonback));
        this.buttonback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (PhotoPickerActivity.this.isBucketView) {
                        PhotoPickerActivity.this.finish();
                        return;
                    }
                    PhotoPickerActivity.this.isBucketView = true;
                    // photoAdapter is set by fill_Image, which always runs before
                    // isBucketView becomes false, so it exists here.
                    PhotoPickerActivity.marray.addAll(PhotoPickerActivity.this.photoAdapter.getCheckedItems());
                    // Only the album level is restored here; the next album tap builds a new image
                    // adapter, so its checks start empty.
                    PhotoPickerActivity.this.mygrid.setAdapter(PhotoPickerActivity.this.selectedPhotoAdapter);
                } catch (Exception e) {
                }
            }
        });
    }

    // Builds one entry per album, each showing the first image found in it.
    private void fill_data() {
        // Only the first image row seen for each bucket id gives that album its cover. No sort
        // order is passed, so which row comes first is up to the provider.
        this.isBucketView = true;
        this.bucketList = new ArrayList<PhotoPickerActivity.SelectedBitmap>();
        // managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
        // here.
        Cursor cursor = this.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_ID
                }, null, null, null);
        HashSet<String> bucketIds = new HashSet<String>();
        // Ends by returning once i reaches the row count; an empty cursor leaves bucketList empty
        // and the grid blank.
        for (int i = 0; ; ++i) {
            if (i >= cursor.getCount()) {
                return;
            }
            SelectedBitmap bucket = new SelectedBitmap();
            cursor.moveToPosition(i);
            // Indexes are looked up by column name on each row, so they do not depend on the
            // projection's order.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            cursor.getColumnIndex(MediaStore.Images.Media._ID);
            String albumName = cursor.getString(nameIndex);
            bucket.setAlbumName(albumName);
            bucket.setImageUrl(cursor.getString(dataIndex));
            bucket.bucketId = cursor.getString(bucketIdIndex);
            // Duplicates are detected by BUCKET_ID, so two folders with the same name show as two
            // albums.
            if (!bucketIds.add(bucket.bucketId)) {
                continue;
            }
            // Example: rows with bucket ids A, B, A give two albums, and A's cover is the first
            // row's path.
            this.bucketList.add(bucket);
        }
    }

    // Shows the images of one album, newest first, with checkboxes.
    private void fill_Image(String bucketId) {
        // The bucket id is bound as a selection argument, and datetaken DESC puts the newest image
        // first.
        Cursor cursor = this.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, "bucket_id=?", new String[]{bucketId}, "datetaken DESC");
        this.photoPaths = new ArrayList<String>();
        for (int i = 0; ; ++i) {
            if (i >= cursor.getCount()) {
                // The adapter is built after the loop, so it sees the full list; being new, its
                // checkedStates start empty.
                this.photoAdapter = new Selectionbitmapadapter(this, this.photoPaths);
                this.mygrid.setAdapter(this.photoAdapter);
                return;
            }
            cursor.moveToPosition(i);
            this.photoPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
    }


    public void onBackPressed() {
        try {
            // On the album level back closes without calling setResult.
            if (this.isBucketView) {
                finish();
                return;
            }
            this.isBucketView = true;
            // addAll appends, so an image checked on two visits to its album appears twice in
            // marray.
            this.marray.addAll(this.photoAdapter.getCheckedItems());
            this.mygrid.setAdapter(this.selectedPhotoAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * This returns marray, plus the checks of the album that is open, to the caller under the key
     * "list".
     */
    class AdSelctionphotodoneclick implements AdapterView.OnClickListener {
        AdSelctionphotodoneclick() {
        }

        public void onClick(View view) {
            // Until an album has been opened, photoAdapter is null. The call then throws,
            // and the toast is shown instead of a result.
            try {
                ArrayList<String> checked = photoAdapter.getCheckedItems();
                // On the album list, back has already put the last album's checks into marray.
                if (!isBucketView) marray.addAll(checked);
                Intent i = new Intent();
                // marray is an ArrayList<String>, so this resolves to the Serializable overload of
                // putExtra.
                i.putExtra("list", marray);
                setResult(RESULT_OK, i);
                finish();
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),"Please select image!",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * bucketId holds the bucket id, albumName the album name, and
     * imageUrl the file path of the cover image.
     */
    public class SelectedBitmap {
        public String bucketId;
        private String albumName;
        private String imageUrl;

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getAlbumName() {
            return this.albumName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }
    }

    class Albumclicking implements AdapterView.OnItemClickListener {
        Albumclicking() {
        }

        /**
         * Taps are ignored on the image level, so an image tap is not taken as an album position.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (PhotoPickerActivity.this.isBucketView) {
                PhotoPickerActivity.this.isBucketView = false;
                // The position indexes bucketList because the album adapter shows that same list
                // in the same order.
                PhotoPickerActivity.this.fill_Image(PhotoPickerActivity.this.bucketList.get(position).bucketId);
            }
        }
    }

    /**
     * Album-level adapter: one row per bucketList entry, showing its cover thumbnail and album
     * name.
     */
    public class SeldedPhotoAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<PhotoPickerActivity.SelectedBitmap> bucketList;

        public SeldedPhotoAdapter(Context context, ArrayList<PhotoPickerActivity.SelectedBitmap> bucketList) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.bucketList = new ArrayList<PhotoPickerActivity.SelectedBitmap>();
            this.bucketList = bucketList;
        }

        @Override
        public int getCount() {
            return this.bucketList.size();
        }

        @Override
        public PhotoPickerActivity.SelectedBitmap getItem(int position) {
            return this.bucketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; inflating with a null parent drops the root's layout
            // params, which the annotation keeps lint from flagging.
            if (convertView == null) convertView = this.inflater.inflate(R.layout.k04, null);
            ImageView photo = (ImageView) convertView.findViewById(R.id.myphoto);
            TextView albumName = (TextView) convertView.findViewById(R.id.txtmyphoto);
            PhotoPickerActivity.this.imageLoader.displayImage("file://" + bucketList.get(position).imageUrl, photo, PhotoPickerActivity.this.displayphotooptions, new AlbumCoverLoader(photo));
            albumName.setText(bucketList.get(position).albumName);
            return convertView;
        }


        class AlbumCoverLoader extends SimpleImageLoadingListener {
            private final ImageView img;

            AlbumCoverLoader(ImageView img) {
                this.img = img;
            }

            public void onLoadingComplete(Bitmap loadedImage) {
                Animation animation = AnimationUtils.loadAnimation(PhotoPickerActivity.this, R.anim.freeanim7);
                this.img.setAnimation(animation);
                animation.start();
            }

        }
    }

    /**
     * Image-level adapter: one checkbox row per path, with checks held by position in
     * checkedStates.
     */
    public class Selectionbitmapadapter extends BaseAdapter {
        Context selectoncontex;
        LayoutInflater inflaters;
        ArrayList<String> arrays;
        /**
         * Maps row position to checked; positions never touched read as false.
         */
        SparseBooleanArray checkedStates;

        /**
         * One listener serves every row and finds its row through the checkbox tag.
         */
        CompoundButton.OnCheckedChangeListener checkListener = new CheckboxDetails();

        public Selectionbitmapadapter(Context context, ArrayList<String> imageList) {
            this.selectoncontex = context;
            this.inflaters = LayoutInflater.from(selectoncontex);
            this.checkedStates = new SparseBooleanArray();
            this.arrays = new ArrayList<String>();
            this.arrays = imageList;
        }

        /**
         * Walks the paths in order and keeps those whose position is checked; example: paths [a,
         * b, c] with positions 0 and 2 checked give [a, c].
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < arrays.size(); i++) {
                if (checkedStates.get(i)) {
                    mTempArry.add(arrays.get(i));
                }
            }
            return mTempArry;
        }

        class SimpalLoader extends SimpleImageLoadingListener {
            private final ImageView imageView;

            SimpalLoader(ImageView imageView) {
                this.imageView = imageView;
            }

            public void onLoadingComplete(Bitmap loadedImage) {
                Animation anim = AnimationUtils.loadAnimation(PhotoPickerActivity.this, R.anim.freeanim7);
                this.imageView.setAnimation(anim);
                anim.start();
            }
        }

        @Override
        public int getCount() {
            // Reads the activity's photoPaths, the same list that fill_Image passed in as
            // imageList.
            return PhotoPickerActivity.this.photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound from photoPaths by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            selectedphotoposition = position;
            if (convertView == null) {
                convertView = this.inflaters.inflate(R.layout.k25, null);
            }
            mcheckbox = (CheckBox) convertView.findViewById(R.id.imagecheckbox);
            ImageView element = (ImageView) convertView.findViewById(R.id.imgwithcheckbox);
            PhotoPickerActivity.this.imageLoader.displayImage("file://" + PhotoPickerActivity.this.photoPaths.get(position), element, PhotoPickerActivity.this.displayphotooptions, new SimpalLoader(element));
            // The tag is set before setChecked, so if a recycled checkbox still has the shared
            // listener, the callback setChecked fires records the new position's own state and not
            // the old row's.
            mcheckbox.setTag(position);
            mcheckbox.setChecked(checkedStates.get(position));
            mcheckbox.setOnCheckedChangeListener(checkListener);
            return convertView;
        }

        class CheckboxDetails implements CompoundButton.OnCheckedChangeListener {
            CheckboxDetails() {
            }

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag holds an Integer position, which is unboxed to the int key of
                // checkedStates.
                checkedStates.put((Integer) buttonView.getTag(), isChecked);
            }
        }

    }

    @Override
    protected void onStop() {
        // Stops pending image loads while the activity is not visible.
        imageLoader.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView stays null if the lookup in onCreate threw, hence this and the later null checks.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Ad pause and resume follow the activity's own pause and resume.
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // The ad view is released here, before the activity's own teardown.
            adView.destroy();
        }
        super.onDestroy();
    }

}
