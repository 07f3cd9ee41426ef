/*
 * Stand-in for GalleryFinal's ImageLoader (galleryfinal), which no registry serves: the app's
 * hook for loading a photo into an image view (PhotoPreviewActivity uses it when one is set in
 * CoreConfig).
 */
package galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    /**
     * Shows the photo at path (a file path or an address) in imageView, sized about width x
     * height; defaultDrawable meanwhile.
     */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                      int width, int height);

    void clearMemoryCache();
}
