package uz.yummy.android.ui;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener that does nothing; subclasses override the callbacks they need
 */
public class ImageLoadListener extends SimpleImageLoadingListener {
}
