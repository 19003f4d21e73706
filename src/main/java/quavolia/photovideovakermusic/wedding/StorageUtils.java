/*
 * Static helpers for internal and secondary storage: they read the paths from the EXTERNAL_STORAGE
 * and SECONDARY_STORAGE environment variables, sum total, free and used bytes through StatFs,
 * format byte counts, sort files by extension and delete file trees while counting the bytes
 * removed. All state is static and shared. Each size method overwrites its own result field. The
 * size and root methods also cut secondaryStoragePath down to its first colon-separated entry in
 * place, so later calls see only that single path.
 */
package quavolia.photovideovakermusic.wedding;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class StorageUtils {
	/**
	 * Read once when the class loads. When the variable is unset this is null, and the size
	 * methods fall back to externalRoot.
	 */
	final static String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
	/**
	 * Not final, because getStorageRoots, getTotalSize and getAvailableSize replace it with its
	 * first colon-separated entry. After the first such call, the contains(":") check no longer
	 * matches.
	 */
	static String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");

	public static int TYPE_0 = 0;
	public static int TYPE_1 = 1;
	public static int TYPE_2 = 2;
	public static int TYPE_3 = 3;
	/**
	 * Running byte total added to by deleteRecursively. It is static, so it is shared by all
	 * callers and is reset to 0 only by the constructor.
	 */
	public static long deletedSize =0;
	public static long otherSize =0;
	
	/**
	 * Creating an instance only resets the shared deletedSize counter; the class has no
	 * per-instance state.
	 */
	public StorageUtils(){
		deletedSize = 0;
	}
	public static String keyApk ="key_apk";
	public static String keyAudio ="key_audio";
	public static String keyBig ="key_big";
	public static String keyCacheDir ="key_cache_dir";
	public static String keyEmptyDir ="key_empty_dir";
	public static String keyImage ="key_image";
	public static String keyDownload ="key_download";
	public static String keyThumbnail ="key_thumbnail";
	public static String keyVideo ="key_video";

	/**
	 * Primary root used when EXTERNAL_STORAGE is unset.
	 */
	public static File externalRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
	public static File downloadsDir = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS);
	
	public static List<File> getStorageRoots(){
		// Side effect: reading the roots also sets the shared totalSize to 0.
		totalSize = 0;
		List<File> roots = new ArrayList<File>();
		if(externalStoragePath != null)
			roots.add(new File(externalStoragePath));
		else if(externalRoot != null)
			roots.add(externalRoot);
		if(secondaryStoragePath != null){
			// Only the first entry of a colon-separated list is used
			if(secondaryStoragePath.contains(":")){
				secondaryStoragePath = secondaryStoragePath.substring(0,
						secondaryStoragePath.indexOf(":"));
			}
			roots.add(new File(secondaryStoragePath));
		}
		return roots;
	}
	
	/**
	 * Holds the last result of getTotalSize; each call overwrites it.
	 */
	public static long totalSize =0;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static Long getTotalSize(){
		totalSize =0;
		StatFs statFs;
		long ttSize = 0;
		if(externalStoragePath != null){
			statFs = new StatFs(externalStoragePath);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				ttSize = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
			} else {
				// The cast to long happens before the multiply. With int arithmetic, any product
				// above 2,147,483,647 would wrap around.
				ttSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
			}
			totalSize +=ttSize;
		}else if(externalRoot != null){
			statFs = new StatFs(externalRoot.getAbsolutePath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				ttSize = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
			} else {
				ttSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
			}
			totalSize +=ttSize;
		}
		if(secondaryStoragePath != null){
			if(secondaryStoragePath.contains(":")){
				secondaryStoragePath = secondaryStoragePath.substring(0,
						secondaryStoragePath.indexOf(":"));
				statFs = new StatFs(secondaryStoragePath);
			}else{
				statFs = new StatFs(secondaryStoragePath);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				ttSize = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
			} else {
				ttSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
			}
			totalSize +=ttSize;
		}
		return totalSize;
	}
	
	public static long availableSize =0;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static Long getAvailableSize(){
		availableSize =0;
		StatFs statFs;
		long avSize = 0;
		if(externalStoragePath != null){
			// StatFs reports on the filesystem that holds the given path, so the added "/" points
			// to the same volume as the bare path.
			statFs = new StatFs(externalStoragePath+"/");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				avSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
			} else {
				avSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
			}
			availableSize+=avSize;
		}else if(externalRoot != null){
			statFs = new StatFs(externalRoot.getAbsolutePath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				avSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
			} else {
				avSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
			}
			availableSize+=avSize;
		}
		if(secondaryStoragePath != null){
			if(secondaryStoragePath.contains(":")){
				secondaryStoragePath = secondaryStoragePath.substring(0,
						secondaryStoragePath.indexOf(":"));
				statFs = new StatFs(secondaryStoragePath);
			}else{
				statFs = new StatFs(secondaryStoragePath);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				avSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
			} else {
				avSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
			}
			availableSize+=avSize;
		}
		return availableSize;
	}
	
	public static long usedSize = 0;
	/**
	 * Both sums cover the same volumes, so their difference is used space. For example,
	 * 32,000,000,000 total minus 12,000,000,000 available gives 20,000,000,000. The call also
	 * refreshes totalSize and availableSize.
	 */
	public static Long getUsedSize(){
		usedSize = getTotalSize()-getAvailableSize();
			return usedSize;
	}
	
	@SuppressLint("DefaultLocale")
	public static String formatSize(long size, boolean si) {
		int unit = si ? 1000 : 1024;
		// Any value below one unit, including zero and negative values, returns here, so Math.log
		// never sees zero or a negative number.
		if (size < unit) return size + " B";
		int exp = (int) (Math.log(size) / Math.log(unit));
		// exp 1 selects k/K and exp 6 selects E. Long.MAX_VALUE (about 9.2e18) is below both
		// 1000^7 and 1024^7, so charAt never goes past the string.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		// String.format uses the default locale, so the decimal separator follows the device
		// locale, as in "1,5 KiB".
		return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
	}
	
	public static boolean isBigFile(File file) {
		// The threshold is 10,485,760 bytes. A missing file reports length 0, so it is never
		// counted as big.
		return file.length() >= 10 * 1024 * 1024;
	}
	
	public static String getExtension(File file) {
		String fileName = file.getName();
		// lastIndexOf returns -1 when there is no dot, so the whole name is returned. "photo.JPG"
		// gives "jpg", "README" gives "readme", and "name." gives "".
		return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
	}
	
	public static boolean isArchive(File file) {
		String ext = getExtension(file);
		// getExtension already lowercases, so the matches ignore case. Only the name is checked,
		// never the file contents.
		return ext.toLowerCase().equals("zip") || ext.toLowerCase().equals("rar");
	}
	
	public static boolean isVideo(File file) {
		String ext = getExtension(file);
		return ext.toLowerCase().equals("mp4") || 
				ext.toLowerCase().equals("3gp") || 
				ext.toLowerCase().equals("3g2") || 
				ext.toLowerCase().equals("flv") || 
				ext.toLowerCase().equals("avi") || 
				ext.toLowerCase().equals("mpeg") || 
				ext.toLowerCase().equals("asf") || 
				ext.toLowerCase().equals("mpg") || 
				ext.toLowerCase().equals("mov") || 
				ext.toLowerCase().equals("rm") ||
				ext.toLowerCase().equals("swf") ||
				ext.toLowerCase().equals("vob") ||
				ext.toLowerCase().equals("mkv") ||
				ext.toLowerCase().equals("wmv");
	}
	
	public static boolean isAudio(File file) {
		String ext = getExtension(file);
		return ext.toLowerCase().equals("mp3") || 
				ext.toLowerCase().equals("wav") || 
				ext.toLowerCase().equals("ogg") || 
				ext.toLowerCase().equals("aac") || 
				ext.toLowerCase().equals("wma");
	}
	
	public static boolean isImage(File file) {
		String ext = getExtension(file);
		return ext.toLowerCase().equals("jpg") || 
				ext.toLowerCase().equals("bmp") || 
				ext.toLowerCase().equals("png") || 
				ext.toLowerCase().equals("jpeg");
	}
	
	public static boolean isImagePath(String path) {
		return isImage(new File(path));
	}
	
	public static boolean isApk(File file) {
		String ext = getExtension(file);
		return ext.toLowerCase().equals("apk");
	}
	
	// Deletes a file or directory tree, adding the sizes of removed entries to deletedSize
	public static boolean deleteRecursively(File file) {
		// A null file is neither deleted nor counted.
		if(file == null) return false;
		if (file.exists()) {
			if(file.isDirectory()){
				// listFiles can return null on an I/O error. The loop is then skipped and only the
				// directory's own delete is tried, which fails while entries remain.
				File[] children = file.listFiles();
				if (children != null && children.length > 0)
					for (File child : children) {
						// The recursive call adds the child's own length.
						deleteRecursively(child);
					}
				// Children are deleted first because File.delete removes only empty directories.
				// The directory's own length is added before delete runs, so it is counted even
				// when delete returns false.
				deletedSize+= file.length();
				return file.delete();
			}
			deletedSize+= file.length();
			return file.delete();
		}
		// A missing path adds nothing to deletedSize.
		return false;
	}
	
}
