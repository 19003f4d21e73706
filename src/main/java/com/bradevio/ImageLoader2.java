/*
 * Produces filtered thumbnails of one source bitmap on a single background thread and caches them
 * per FilterKind. set_images stores the source; image_display either shows a cached bitmap at once
 * or pushes a LoadRequest onto a stack guarded by that stack's monitor, starting the loader thread
 * on first use. The loader pops the newest request, runs effect_add_methods, caches the result,
 * and posts an image_displayrs to the UI thread when the view's tag still names that effect.
 * Static helpers decode files or streams with a sample size from calculateInSampleSize, and
 * clearmemory empties the cache map and cache directory.
 */
package com.bradevio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import quavolia.photovideovakermusic.wedding.CropState;
import quavolia.photovideovakermusic.wedding.CropState.FilterKind;

public class ImageLoader2 {
	/**
	 * Values are weak references, so a cached thumbnail can vanish after garbage collection and
	 * image_display then queues it again; the map is synchronized because the loader thread writes
	 * while the UI thread reads.
	 */
	private Map<FilterKind, WeakReference<Bitmap>> bitmapCache=Collections.synchronizedMap(new HashMap<CropState.FilterKind, WeakReference<Bitmap>>());
	/**
	 * A fixed folder on external storage when it is mounted, else the app's cache directory;
	 * clearmemory deletes the files directly inside it.
	 */
	private File cacheDir;
	int maxLoaders=1;
	LoadQueue loadQueue=new LoadQueue();
	/**
	 * Only one loader thread exists, so requests are processed one at a time in stack order.
	 */
	LoaderThread loaderThread = new LoaderThread();
	int thumbHeight;
	int thumbWidth;
	/**
	 * Shown by image_displayrs when an effect yields null; 0 means no placeholder, and the view
	 * then keeps its current image.
	 */
	final int placeholderResId;
	  /**
	   * Input for every effect; while it is null, effect_add_methods returns null for all kinds.
	   */
	  Bitmap sourceBitmap;
	  int unusedSize;
	  
	  

	public ImageLoader2(Context context,int placeholderResId,int height,int width){
		thumbHeight=height;
		thumbWidth=width;
		// One below normal priority, so filter work yields to the UI thread.
		loaderThread.setPriority(Thread.NORM_PRIORITY-1);
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheDir=new File(Environment.getExternalStorageDirectory(), "/myvideo/filters/cache");
		}
		else{
			cacheDir=context.getCacheDir();
		}
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		
		
       

		this.placeholderResId=placeholderResId;
	}
	
   /**
    * Main entry from the UI thread. Shows a cached bitmap immediately; otherwise sets the progress
    * view and queues a request. The progress view is shown only when no cache entry exists at all;
    * an entry whose bitmap was collected, or that stored a null result, hides it although the
    * request is still queued.
    */
   public void image_display(FilterKind effect,String filterId,Context context,ImageView imageView,View progressView){
 
	
	   WeakReference<Bitmap> refs = bitmapCache.get(effect);
	   Bitmap bitmap=null;
	   if (refs != null) {
		   bitmap = refs.get();
	   }
	   
	   if(bitmap==null){
		   if (progressView!=null) {
				
			   if (refs == null || !bitmapCache.containsKey(effect)) {
				   progressView.setVisibility(View.VISIBLE);
			   }else{
				   progressView.setVisibility(View.GONE);
			   }
			   
			   
			}
		   enqueue(effect,filterId ,context, imageView, progressView);
	   }
	   else {
		   if (progressView!=null) {
			   progressView.setVisibility(View.GONE);
		   }
		   imageView.setImageBitmap(bitmap);
	}
	   
	   
    }
   
   /**
    * refresh drops any earlier request for the same ImageView, so each view has at most one
    * pending request, and pushing onto a stack means the most recent request is served first.
    */
   private void enqueue(FilterKind effect,String filterId,Context context,ImageView imageView,View progressView) {
       LoadRequest request = new LoadRequest(effect, filterId, imageView, progressView);
       synchronized (loadQueue.stack) {
           // Under the same lock as the loader's pop, so the stack never shrinks between its size
           // check and the pop.
           loadQueue.refresh(imageView);
           loadQueue.stack.push(request);
           loadQueue.stack.notifyAll();
       }
       // A Thread can only be started once, so start is called only while the state is NEW. After
       // stopThread() the thread has ended and later requests stay queued.
       if(loaderThread.getState()==Thread.State.NEW){
       loaderThread.start();
       }
   }

/**
 * Two-pass decode of a file: the first pass reads only the bounds, the second decodes with the
 * computed sample size. An OutOfMemoryError or any exception, including a missing file, returns
 * null.
 */
private Bitmap decodeFile(File f) {
       Bitmap b = null;
       try {
           BitmapFactory.Options o = new BitmapFactory.Options();
           o.inJustDecodeBounds = true;

           FileInputStream fis = new FileInputStream(f);
           BitmapFactory.decodeStream(fis, null, o);
           fis.close();

           int width_tmp = o.outWidth, height_tmp = o.outHeight;
           int scale = 1;
           // Each halving adds 1 to scale. For a 1000x800 image: 500x400 gives 2, 250x200 gives 3,
           // 125x100 gives 4, then 62 is below 72 and the loop stops with scale 4.
           while (true) {
               if (width_tmp / 2 < 72|| height_tmp / 2 < 72) {
                   break;
               }
               width_tmp /= 2;
               height_tmp /= 2;
               scale++;
           }

           BitmapFactory.Options o2 = new BitmapFactory.Options();
           o2.inSampleSize = scale;
           o2.inPurgeable = true;
           o2.inInputShareable = true;
					fis = new FileInputStream(f);
					b = BitmapFactory.decodeStream(fis, null, o2);
					fis.close();
       }catch (OutOfMemoryError e){
           System.gc();
       }catch (Exception e) {
       }
       return b;
   }

 /**
  * The loader exits at once if it is waiting on the empty stack, through InterruptedException, or
  * otherwise after finishing its current request when it checks Thread.interrupted.
  */
 public void stopThread(){
	 loaderThread.interrupt();
 }
    
    public static interface ImageBitampsview{
    	public void onDone(Bitmap paperBitmap);
    	public void onError();
    }
	  /**
	   * Runs on an AsyncTask so the map clearing and file deletions happen off the calling thread;
	   * pending requests and sourceBitmap are left untouched.
	   */
	  public void clearmemory(){
		  clear_memmory task =new clear_memmory();
		  task.execute();
	  }
	  public class clear_memmory extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... p) {
			bitmapCache.clear();
			File[] files = cacheDir.listFiles();
			// listFiles() returns null when the directory is missing or unreadable
			if (files != null) {
            for (File f : files)
                f.delete();
			}
			return null;
		}
	  }
	  
	  /**
	   * Wraps the request stack whose monitor enqueue and LoaderThread use as their shared lock
	   * and wait/notify point.
	   */
	  class LoadQueue {
         private Stack<LoadRequest> stack = new Stack<LoadRequest>();
         public void refresh(ImageView imageView) {
             // i advances only when the entry is kept, because removal shifts later entries down
             // one place; any exception stops the scan and leaves the rest in place.
             for (int i = 0; i < stack.size(); ) {
                 try {
                     LoadRequest loadRequest = stack.get(i);
                     if (loadRequest.imageView== imageView)
                         stack.remove(i);
                     else
                         ++i;
                 }catch (Exception e){
                     e.printStackTrace();
                     break;
                 }
             }
         }
     }
	  
	  
	  
	  /**
	   * Runs on the loader thread and maps each FilterKind to one BitmapEffects call with fixed
	   * arguments. It returns null when sourceBitmap is null, when no branch matches, or when the
	   * effect throws an exception.
	   */
	  public Bitmap effect_add_methods(FilterKind effect,String filterId){
		  Bitmap bitmap1=null;
		
		 
		  
		  if (sourceBitmap!=null) {
			  try {
			   if (effect==FilterKind.Original) {
				   // Original returns sourceBitmap itself, so the cache and the view share that
				   // same object.
				   bitmap1=sourceBitmap;
			   }else if (effect==FilterKind.Sepia) {
					bitmap1=BitmapEffects.applySepia(sourceBitmap);
				}else if (effect==FilterKind.Saturate) {
					bitmap1=BitmapEffects.applySaturation(sourceBitmap, -70);
				}else if (effect==FilterKind.Contrast) {
					bitmap1=BitmapEffects.applyContrast(sourceBitmap, 70);
				}else if (effect==FilterKind.Sharpen) {
					bitmap1=BitmapEffects.applySharpen(sourceBitmap);
				}else if (effect==FilterKind.Blur) {
					bitmap1=BitmapEffects.applyBlur(sourceBitmap, 5);
				}else if (effect==FilterKind.Gama) {
					bitmap1=BitmapEffects.applyGamma(sourceBitmap, 15);
				}else if (effect==FilterKind.Posterize) {
					bitmap1=BitmapEffects.applyPosterize(sourceBitmap, 8);
				}else if (effect==FilterKind.Invert) {
					bitmap1=BitmapEffects.applyInvert(sourceBitmap);
				}else if (effect==FilterKind.Alpha) {
					bitmap1=BitmapEffects.applyAlpha(sourceBitmap, 10);
				}else if (effect==FilterKind.Brighten) {
					bitmap1=BitmapEffects.applyBrightness(sourceBitmap, 30);
				}else if (effect==FilterKind.BoostRed) {
					bitmap1=BitmapEffects.applyBoostRed(sourceBitmap);
				}else if (effect==FilterKind.Adjust) {
					bitmap1=BitmapEffects.applyAdjust(sourceBitmap);
				}else if (effect==FilterKind.Slumber) {
					bitmap1=BitmapEffects.applyColorShift(sourceBitmap,0,0,-30);
				}else if (effect==FilterKind.Perpeta) {
					bitmap1=BitmapEffects.applyColorShift(sourceBitmap,28,22,-16);
				}else if (effect==FilterKind.Greenish) {
					bitmap1=BitmapEffects.applyColorShift(sourceBitmap,-14,24,-15);
				}else if (effect==FilterKind.Expose) {
					bitmap1=BitmapEffects.applyExposure(sourceBitmap,10);
				}else if (effect==FilterKind.Lomo) {
					bitmap1=BitmapEffects.applyLomo(sourceBitmap);
				}else if (effect==FilterKind.EarlyBird) {
					bitmap1=BitmapEffects.applyEarlyBird(sourceBitmap);
				}else if (effect==FilterKind.EarlyBird2) {
					bitmap1=BitmapEffects.applyEarlyBird2(sourceBitmap);
				}else if (effect==FilterKind.Anna1) {
					bitmap1=BitmapEffects.applyAnna1(sourceBitmap);
				}else if (effect==FilterKind.Anna2) {
					bitmap1=BitmapEffects.applyAnna2(sourceBitmap);
				}else if (effect==FilterKind.Sepia2) {
					bitmap1=BitmapEffects.applySepia2(sourceBitmap);
				}else if (effect==FilterKind.Bluegreen) {
					bitmap1=BitmapEffects.applyBluegreen(sourceBitmap);
				}else if (effect==FilterKind.Pop1) {
					bitmap1=BitmapEffects.applyPop1(sourceBitmap);
				}else if (effect==FilterKind.Pop2) {
					bitmap1=BitmapEffects.applyPop2(sourceBitmap);
				}else if (effect==FilterKind.RedScale) {
					bitmap1=BitmapEffects.applyRedScale(sourceBitmap);
				}else if (effect==FilterKind.Gray) {
					bitmap1=BitmapEffects.applyGray(sourceBitmap);
				}else if (effect==FilterKind.Toster) {
					bitmap1=BitmapEffects.applyToster(sourceBitmap);
				}else if (effect==FilterKind.DXeffect1) {
					bitmap1=BitmapEffects.applyDxEffect1(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect2) {
					bitmap1=BitmapEffects.applyDxEffect2(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect3) {
					bitmap1=BitmapEffects.applyDxEffect3(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect4) {
					bitmap1=BitmapEffects.applyDxEffect4(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect5) {
					bitmap1=BitmapEffects.applyDxEffect5(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect6) {
					bitmap1=BitmapEffects.applyDxEffect6(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect7) {
					bitmap1=BitmapEffects.applyDxEffect7(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect8) {
					bitmap1=BitmapEffects.applyDxEffect8(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect9) {
					bitmap1=BitmapEffects.applyDxEffect9(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect10) {
					bitmap1=BitmapEffects.applyDxEffect10(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect11) {
					bitmap1=BitmapEffects.applyDxEffect11(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect12) {
					bitmap1=BitmapEffects.applyDxEffect12(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect13) {
					bitmap1=BitmapEffects.applyDxEffect13(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect14) {
					bitmap1=BitmapEffects.applyDxEffect14(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect15) {
					bitmap1=BitmapEffects.applyDxEffect15(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect16) {
					bitmap1=BitmapEffects.applyDxEffect16(sourceBitmap);
				}

				else if (effect==FilterKind.DXeffect17) {
					bitmap1=BitmapEffects.applyDxEffect17(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect18) {
					bitmap1=BitmapEffects.applyDxEffect18(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect19) {
					bitmap1=BitmapEffects.applyDxEffect19(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect20) {
					bitmap1=BitmapEffects.applyDxEffect20(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect21) {
					bitmap1=BitmapEffects.applyDxEffect21(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect22) {
					bitmap1=BitmapEffects.applyDxEffect22(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect23) {
					bitmap1=BitmapEffects.applyDxEffect23(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect24) {
					bitmap1=BitmapEffects.applyDxEffect24(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect25) {
					bitmap1=BitmapEffects.applyDxEffect25(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect26) {
					bitmap1=BitmapEffects.applyDxEffect26(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect27) {
					bitmap1=BitmapEffects.applyDxEffect27(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect28) {
					bitmap1=BitmapEffects.applyDxEffect28(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect29) {
					bitmap1=BitmapEffects.applyDxEffect29(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect30) {
					bitmap1=BitmapEffects.applyDxEffect30(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect31) {
					bitmap1=BitmapEffects.applyDxEffect31(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect32) {
					bitmap1=BitmapEffects.applyDxEffect32(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect33) {
					bitmap1=BitmapEffects.applyDxEffect33(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect34) {
					bitmap1=BitmapEffects.applyDxEffect34(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect35) {
					bitmap1=BitmapEffects.applyDxEffect35(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect36) {
					bitmap1=BitmapEffects.applyDxEffect36(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect37) {
					bitmap1=BitmapEffects.applyDxEffect37(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect38) {
					bitmap1=BitmapEffects.applyDxEffect38(sourceBitmap);
				}
				else if (effect==FilterKind.DXeffect39) {
					bitmap1=BitmapEffects.applyDxEffect39(sourceBitmap);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		 
		return bitmap1;  
	 }
	  /**
	   * Reads the file twice: bounds first, then pixels with a sample size from
	   * calculateInSampleSize. An IOException in either pass is printed, and a failed second pass
	   * returns null.
	   */
	  public static Bitmap decodeFileScaled(File f, int reqWidth, int reqHeight) {
		  
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		try (FileInputStream in = new FileInputStream(f)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// A 16 KB scratch buffer the decoder uses while decoding.
		options.inTempStorage = new byte[16 * 1024];
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try (FileInputStream in = new FileInputStream(f)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	

	/**
	 * Same two passes as decodeFileScaled, read from the caller's stream. The caller keeps
	 * ownership of the stream and closes it. The stream is buffered and marked, so the second pass
	 * reads it again from the start.
	 */
	public static Bitmap decodeStreamScaled(InputStream in, int reqWidth, int reqHeight) {
		  
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		in = new BufferedInputStream(in);
		// The mark limit lets BufferedInputStream keep every byte read in the bounds pass, so
		// reset can rewind past them; its buffer grows with what the first pass read.
		in.mark(Integer.MAX_VALUE);
		
		try {
			BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inTempStorage = new byte[16 * 1024];
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			in.reset();
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	
	
	
	/**
	 * Returns 1 unless a side exceeds its request. A 4000x3000 image with an 800x600 request takes
	 * the width > height branch: round(3000 / 600) = 5; a 1000x2000 image with 500x500 gives
	 * round(1000 / 500) = 2. The result rounds to 0 when the shorter side is under half its
	 * request, e.g. 2000x200 against 1000x600, and a zero requested size makes the float ratio
	 * infinite, which Math.round turns into Integer.MAX_VALUE.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Scale by the ratio of the shorter side
			if (width > height) {
				 final int heightRatio = Math.round((float) height / (float) reqHeight);
				inSampleSize = heightRatio;
			} else {
				final int widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	}
	
	/**
	 * Replaces the source for later requests without clearing bitmapCache, so effects already
	 * cached keep showing thumbnails of the previous source until they are collected or cleared.
	 */
	public void set_images(Bitmap picbimap) {
		this.sourceBitmap=picbimap;
	}
	/**
	 * Recycles the source; the loader thread keeps running until stopThread.
	 */
	public void onDestroy() {

		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}
  
    
    class LoaderThread extends Thread {
        public void run() {
	    	 // Blocks on the stack's monitor while it is empty; enqueue's notifyAll wakes it.
	    	 while (true) {
	            try {
	            synchronized (loadQueue.stack) {
	                if(loadQueue.stack.size() == 0) {
	                	loadQueue.stack.wait();
	                }
	            }
	            // Rechecked after the wait, since wait can return while the stack is still empty.
	            if(loadQueue.stack.size() != 0) {
	                LoadRequest loadRequest;
	                synchronized (loadQueue.stack) {
	                        loadRequest = loadQueue.stack.pop();
	                }
	                Bitmap bmp = effect_add_methods(loadRequest.effect,loadRequest.filterId);
	                // The result is cached even when null, leaving an entry whose get() returns
	                // null, so image_display later hides the progress view and queues the effect
	                // again.
	                bitmapCache.put(loadRequest.effect, new WeakReference<Bitmap>(bmp));
	                Object tag = loadRequest.imageView.getTag();
	                
	                // A view whose tag has moved to another effect gets nothing, and the result
	                // stays only in the cache. runOnUiThread requires the ImageView's context to
	                // be an Activity.
	                if (((FilterKind) tag).equals(loadRequest.effect)) {
	                    Activity a = (Activity) loadRequest.imageView.getContext();
	                    a.runOnUiThread(new image_displayrs(bmp, loadRequest.imageView, loadRequest.progressView));
	                }
	            }
	            // Thread.interrupted also clears the flag; an interrupt that lands while a request
	            // is processed ends the loop here.
	            if(Thread.interrupted())
	                break;
	           }catch (OutOfMemoryError e){
				  e.printStackTrace();
				  System.gc();
				   break;  
			   }
	            catch(InterruptedException e) {
	                break;
	            }
	        }
	    }
    }
    
    
    /**
     * Applies one result on the UI thread: hides the progress view, then shows the bitmap, or the
     * placeholder when the bitmap is null and placeholderResId is non-zero.
     */
    class image_displayrs implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		View progressView;


		public image_displayrs(Bitmap effectBitmap, ImageView imageView,View progressView) {
			bitmap = effectBitmap;
			this.imageView = imageView;
			this.progressView=progressView;
		}


		public void run() {
			try {
				if (progressView!=null) {
					progressView.setVisibility(View.GONE);
				}
				if(bitmap!=null ) {
					imageView.setImageBitmap(bitmap);
				}
				else if(placeholderResId!=0) {
					imageView.setImageResource(placeholderResId);
				}
			}catch (OutOfMemoryError e){
				if(bitmap!=null)bitmap.recycle();
				bitmap=null;
				System.gc();
				e.printStackTrace();
			}catch (Exception e){
                e.printStackTrace();
            }
		}
	}
    
    
  
  	/**
  	 * Plain holder for one queued load; its imageView is what LoadQueue.refresh compares by
  	 * identity.
  	 */
  	public class LoadRequest {
         public FilterKind effect;
         public ImageView imageView;
         public View progressView;
         public String filterId;
         public LoadRequest( FilterKind effect,String filterId, ImageView imageView,View progressView) {
         	 this.effect = effect;
             this.imageView = imageView;
             this.filterId = filterId;
             this.progressView = progressView;
         }
     }
}
