package dalnenor.unity_better.urltoimage;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ImageLoader for user pictures and banners, decoded at the size they are shown.
 */
public class ImageLoader2 extends ImageLoader {

	private static final int USER_IMAGE_SIZE = 150;

	public ImageLoader2(Context context) {
		super(context);
	}

	public void DisplayBanner(String url, ImageView imageView, int width, int height) {
		display(url, imageView, width, height);
	}

	public void DisplayUserImage(String url, ImageView imageView) {
		display(url, imageView, USER_IMAGE_SIZE, USER_IMAGE_SIZE);
	}
}
