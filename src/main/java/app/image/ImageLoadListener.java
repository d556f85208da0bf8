/*
 * Callback that loads an arbitrary object into an ImageView.
 */
package app.image;

import android.widget.ImageView;

public interface ImageLoadListener {  
    void load(ImageView imageView, Object obj);  
}
