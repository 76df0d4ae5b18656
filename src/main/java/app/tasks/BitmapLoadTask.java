/*
 * Loads a track's preview artwork off the UI thread and sets it on an ImageView. The constructor
 * records the view's measured size and registers the task with TaskRegistry. doInBackground picks
 * a target size from the app's memory class, shrinks it to fit the view while keeping the aspect
 * ratio, and asks ArtworkLoader for a cached bitmap. Errors are carried in a Result to
 * onPostExecute, which logs them or sets the image if the view is still alive, then unregisters
 * the task. Context and view are held weakly so a pending load does not keep them alive.
 */
package app.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.list.TaskRegistry;
import app.loader.ArtworkLoader;
import app.support.AppUtils;
import app.track.Track;
import app.util.Logger;
import app.media.result.Result;

import com.syterel.compactcassetteplayer.App;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Track, Void, Result<Bitmap>> 
{
	public static final String TAG = "BitmapLoadTask";
	
	public WeakReference<Context> contextRef;
	public WeakReference<ImageView> viewRef;
	
	public Point size = new Point();
	/**
	 * Height-to-width ratio of the size table: 256 × 41/64 = 164 and 192 × 41/64 = 123.
	 */
	public double aspectRatio = 41.0 / 64.0;
	
	@Override
	public Result<Bitmap> doInBackground(Track... params) 
	{
		try
		{
			Context context = AppUtils.deref(contextRef);
			
			if (context == null) return new Result<Bitmap>((Bitmap) null);
			
			Point bitmapSize = new Point();
			
			final int memClass = ((ActivityManager) App.getAppContext().getSystemService(
				    Context.ACTIVITY_SERVICE)).getMemoryClass();
			
			// Larger heap classes (in megabytes) get larger bitmaps, so low-memory devices decode
			// less.
			if (memClass >= 192)
			{
				bitmapSize.set(256, 164); // 256x164 - Xlarge
			}
			else if (memClass >= 128)
			{
				bitmapSize.set(192, 123); // 192x123 - Large
			}
			else if (memClass >= 96)
			{
				bitmapSize.set(160, 103); // 160x103 - Medium
			}
			else if (memClass >= 64)
			{
				bitmapSize.set(144, 93); // 144x93 - Small
			}
			else if (memClass >= 48)
			{
				bitmapSize.set(128, 82); // 128x82 - Tiny 
			}
			else
			{
				bitmapSize.set(96, 62); // 96x62 - Device running low on memory
			}
			
			Point requestedSize = bitmapSize;
			
			// A size of 0 means the view was not measured at construction, in which case the
			// memory-class size is used as is.
			if (size.x != 0 && size.y != 0)
			{
				if (bitmapSize.x > size.x)
				{
					// Width-bound case: a 150-wide view with the 256x164 tier gives 150 × 0.640625
					// = 96.09, so 150x96.
					requestedSize = new Point(size.x, (int) (size.x * aspectRatio));
				}
				else if (bitmapSize.y > size.y)
				{
					// Height-bound case: a 300x100 view with the 256x164 tier gives 100 / 0.640625
					// = 156.1, so 156x100.
					requestedSize = new Point((int) (size.y / aspectRatio), size.y);
				}
				else
				{
					requestedSize = bitmapSize;
				}
			}
			
			Bitmap bitmap = ArtworkLoader.loadCachedBitmap(
					context, params[0], params[0].imagePreview, requestedSize.x, requestedSize.y);
			
			return new Result<Bitmap>(bitmap);
		}
		catch (Exception excep)
		{
			// The exception is returned instead of thrown so onPostExecute can log it on the UI
			// thread.
			return new Result<Bitmap>(excep);
		}
	}

	@Override
	public void onPostExecute(Result<Bitmap> result)
	{
		try
		{
			if (result.error != null)
			{
				Logger.logError(TAG, result.error);
			}
			else
			{
				Bitmap bitmap = result.value;
				
				ImageView view = AppUtils.deref(viewRef);
				
				if (view != null && bitmap != null)
				{
					view.setImageBitmap(bitmap);
				}
			}
			
			// Runs after both outcomes so the registry does not keep finished tasks; if logging or
			// setting the bitmap throws, this line is skipped.
			TaskRegistry.removeTask(this);
		}
		catch (Exception excep)
		{
			Logger.logError(TAG, excep);
		}
	}
	
	public BitmapLoadTask(Context context, ImageView view)
	{
		this.contextRef = new WeakReference<Context>(context);
		this.viewRef = new WeakReference<ImageView>(view);
		
		size.x = view.getMeasuredWidth();
		size.y = view.getMeasuredHeight();
		
		// Registered as soon as it is built, before execute is called.
		TaskRegistry.addTask(this);
	}
}
