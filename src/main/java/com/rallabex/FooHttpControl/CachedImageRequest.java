/*
 * Starts an image load through the Universal Image Loader singleton with no real view behind it,
 * so the bitmap is decoded for a square target with crop scaling and handed to the listener. The
 * instance serves only as the load target, and getId gives the id the loader uses to tell targets
 * apart.
 */
package com.rallabex.FooHttpControl;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class CachedImageRequest extends NonViewAware
{
    private CachedImageRequest(String uri, ImageSize size, ViewScaleType scaleType)
    {
        super(uri, size, scaleType);
    }

    @Override
    public final int getId()
    {
        // The id adds the size object's hash to the URI's hash; an empty URI uses this object's
        // own hash in place of the URI's.
        return (TextUtils.isEmpty(this.imageUri) ? super.hashCode() :
                this.imageUri.hashCode()) + imageSize.hashCode();
    }

    public static void load(String uri, int size, DisplayImageOptions options,
                            ImageLoadingListener listener)
    {
        final ImageLoader manager = ImageLoader.getInstance();
        // The target is a square, e.g. a size of 200 gives a 200x200 crop target.
        manager.displayImage(uri, new CachedImageRequest(uri, new ImageSize(size, size),
                ViewScaleType.CROP), options, listener);
    }
}
