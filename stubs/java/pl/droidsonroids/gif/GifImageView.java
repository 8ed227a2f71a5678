package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for android-gif-drawable's GifImageView: an ImageView that shows a GifDrawable. */
public class GifImageView extends ImageView {
    /**
     * Only this constructor exists, so inflating from XML fails here, unlike the library's view.
     */
    public GifImageView(Context context) {
        super(context);
    }
}
