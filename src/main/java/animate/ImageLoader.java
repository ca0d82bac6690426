/*
 * Fetches a bitmap from a URL on a pool of three worker threads shared by every loader, then hands
 * it to the main thread to set on an ImageView. DisplayImage first tags the view with the URL. The
 * worker downloads and decodes the image, then posts back through a Handler bound to the main
 * looper. Errors are logged and leave the view as it was.
 */
package animate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from its URL off the UI thread and sets it on the view.
 */
public class ImageLoader {

	// One pool for every loader: each list adapter makes its own loader.
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A view that was reused for another URL after the request started
							// fails the tag check, so the late bitmap is dropped; a null bitmap
							// means the data could not be decoded.
							if (url.equals(imageView.getTag()) && bitmap != null)
								imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ImageLoader", "Loading " + url + " failed: " + e);
				}
			}
		});
	}
}
