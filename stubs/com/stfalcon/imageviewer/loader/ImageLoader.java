// Stand-in for the StfalconImageViewer library (the app's way to put one image into the viewer's
// ImageView), written from this app's calls; not the real library.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
