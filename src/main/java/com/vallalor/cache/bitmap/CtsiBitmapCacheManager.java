/*
 * Static facade over Glide that loads an image from a local file, a URL string or a resource id
 * into an ImageView. Each public overload either builds a BitmapCacheOptions from placeholder and
 * error ids or takes one ready-made. It then picks a RequestManager from an Activity, a Fragment
 * or the application Context, and hands off to the load(RequestManager, …) for its source type.
 * Those worker methods apply the options in a fixed order and start the request. File and resource
 * loads skip the disk cache, while URL loads cache the transformed result on disk.
 */
package com.vallalor.cache.bitmap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class CtsiBitmapCacheManager {


    /**
     * Glide.with(activity) binds requests to the activity's lifecycle, so they pause when it stops
     * and are cleared when it is destroyed.
     */
    private static RequestManager  loadRequest(Activity activity) {
        return Glide.with(activity);
    }

    /**
     * Requests from this manager follow the fragment's lifecycle in the same way.
     */
    private static RequestManager loadRequest(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * The application context yields a manager tied to the whole app rather than to a screen, so
     * its requests are not cancelled when an activity ends.
     */
    private static RequestManager loadRequest(Context context)
    {
        return Glide.with(context.getApplicationContext());
    }


    /**
     * Unlike the other Activity overloads, this one passes the application context. The load
     * therefore goes through the Context route and is not bound to the activity's lifecycle.
     */
    public static void load(Activity activity, File file_img, ImageView imageView, int res_placeholder,int res_error) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        options.res_error=res_error;
        load(activity.getApplicationContext(), file_img, imageView,options);
    }

    public static void load(Fragment fragment, File file_img, ImageView imageView, int res_placeholder,int res_error) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        options.res_error=res_error;
        load(fragment, file_img, imageView,options);
    }

    /**
     * res_error stays at 0, which the worker method treats as having no error image.
     */
    public static void load(Activity activity, File file_img, ImageView imageView, int res_placeholder) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        load(activity, file_img, imageView,options);
    }

    public static void load(Fragment fragment, File file_img, ImageView imageView, int res_placeholder) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        load(fragment, file_img, imageView,options);
    }

    public static void load(Activity activity, File file_img, ImageView imageView,BitmapCacheOptions options ) {
        RequestManager manager = loadRequest(activity);
        load(manager,file_img, imageView,options);
    }

    public static void load(Context context, File file_img, ImageView imageView, BitmapCacheOptions options) {
        RequestManager manager=loadRequest(context);
        load(manager, file_img, imageView, options);
    }

    public static void load(Fragment fragment, File file_img, ImageView imageView,BitmapCacheOptions options) {
        RequestManager manager=loadRequest(fragment);
        load(manager, file_img, imageView, options);
    }

    /**
     * A null options object falls back to the defaults: Normal scale, no cross-fade, no size
     * override, and no placeholder or error image.
     */
    private static void load(RequestManager manager, File file_img, ImageView imageView, BitmapCacheOptions options) {
        if (options == null) {
            options = new BitmapCacheOptions();
        }
        DrawableTypeRequest<File> requestManager;
        requestManager = manager.load(file_img);
        // With DiskCacheStrategy.NONE, neither the source nor the resized result from this request
        // is written to Glide's disk cache.
        requestManager.diskCacheStrategy(
                DiskCacheStrategy.NONE);
        if (options.isCrossFade)
            requestManager.crossFade();
        // Normal adds no transformation. CenterCrop fills the view and cuts off the overflow,
        // while FitCenter scales the whole image to fit inside the view.
        if (options.scaleType == BitmapCacheOptions.ScaleType_BitmapCacheOptions.CenterCrop) {
            requestManager.centerCrop();
        } else if (options.scaleType == BitmapCacheOptions.ScaleType_BitmapCacheOptions.FitCenter) {
            requestManager.fitCenter();
        }
        // An explicit size applies only when both values are positive; for example, 200 by 0
        // leaves Glide to take the size from the view.
        if ((options.targetWidth > 0) && (options.targetHeight > 0)) {
            requestManager.override(options.targetWidth, options.targetHeight);
        }
        if (options.isCrossFade)
            requestManager.crossFade();

        // A resource id of 0 counts as unset here, so placeholder and error drawables are attached
        // only when an id was given.
        if (options.res_placeholder != 0)
            requestManager.placeholder(options.res_placeholder);

        if (options.res_error != 0)
            requestManager.error(options.res_error);

        // into() starts the request and returns the view target. getSize reports the view's size
        // once layout supplies it, and that size is only logged.
        Target<GlideDrawable> tagget= requestManager.into(imageView);
        tagget.getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width , int height) {
                Log.e("bitmap",width+":"+ height) ;

            }
        });
    }

    /**
     * These URL overloads route to the public URL worker method with a manager from the activity
     * or the fragment.
     */
    public static void load(Activity activity, String url_img, ImageView imageView,BitmapCacheOptions options ) {
        RequestManager manager = loadRequest(activity);
        load(manager,url_img, imageView,options);
    }

    public static void load(Fragment fragment, String url_img, ImageView imageView,BitmapCacheOptions options) {
        RequestManager manager=loadRequest(fragment);
        load(manager, url_img, imageView, options);
    }


    public static void load(Activity activity, String url_img, ImageView imageView, int res_placeholder,int res_error) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        options.res_error=res_error;
        load(activity, url_img, imageView,options);
    }

    public static void load(Fragment fragment, String url_img, ImageView imageView, int res_placeholder,int res_error) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        options.res_error=res_error;
        load(fragment, url_img, imageView,options);
    }


    /**
     * This worker method is public, so callers can pass a RequestManager of their own choosing.
     */
    public static void load(RequestManager manager, String url_img, ImageView imageView, BitmapCacheOptions options) {
        if (options == null) {
            options = new BitmapCacheOptions();
        }
        DrawableTypeRequest<String> requestManager;
        requestManager = manager.load(url_img);
        // RESULT keeps the decoded and transformed image on disk, so a later request for the same
        // URL and size can skip both the download and the resize.
        requestManager.diskCacheStrategy(
                DiskCacheStrategy.RESULT);
        if (options.isCrossFade)
            requestManager.crossFade();
        if (options.scaleType == BitmapCacheOptions.ScaleType_BitmapCacheOptions.CenterCrop) {
            requestManager.centerCrop();
        } else if (options.scaleType == BitmapCacheOptions.ScaleType_BitmapCacheOptions.FitCenter) {
            requestManager.fitCenter();
        }
        if ((options.targetWidth > 0) && (options.targetHeight > 0))
            requestManager.override(options.targetWidth, options.targetHeight);
        if (options.isCrossFade)
            requestManager.crossFade();
        if (options.res_error!= 0)
            requestManager.error(options.res_error);
        if (options.res_placeholder != 0)
            requestManager.placeholder(options.res_placeholder);
        requestManager.into(imageView);
    }


    /**
     * Here res is the image resource to display, and res_placeholder is shown while it loads.
     */
    public static void load(Activity activity, int res, ImageView imageView, int res_placeholder) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        load(activity, res, imageView, options);
    }

    public static void load(Fragment fragment, int res, ImageView imageView, int res_placeholder) {
        BitmapCacheOptions options = new BitmapCacheOptions();
        options.res_placeholder = res_placeholder;
        load(fragment, res, imageView, options);
    }

    public static void load(Activity activity, int res, ImageView imageView, BitmapCacheOptions options) {
        RequestManager manager = loadRequest(activity);
        load(manager, res, imageView, options);
    }

    public static void load(Fragment fragment, int res, ImageView imageView, BitmapCacheOptions options) {
        RequestManager manager=loadRequest(fragment);
        load(manager, res, imageView, options);
    }

    /**
     * Same pipeline as the file worker method, with the disk cache off because the image already
     * comes from the app's own resources.
     */
    private static void load(RequestManager manager, int res, ImageView imageView, BitmapCacheOptions options) {
        if (options == null) {
            options = new BitmapCacheOptions();
        }
        DrawableTypeRequest<Integer> requestManager;
        requestManager = manager.load(res);
        requestManager.diskCacheStrategy(DiskCacheStrategy.NONE);
        if (options.isCrossFade)
            requestManager.crossFade();
        if (options.scaleType == BitmapCacheOptions.ScaleType_BitmapCacheOptions.CenterCrop) {
            requestManager.centerCrop();
        } else if (options.scaleType == BitmapCacheOptions.ScaleType_BitmapCacheOptions.FitCenter) {
            requestManager.fitCenter();
        }
        if ((options.targetWidth > 0) && (options.targetHeight > 0))
            requestManager.override(options.targetWidth, options.targetHeight);
        if (options.isCrossFade)
            requestManager.crossFade();
        if (options.res_placeholder != 0)
            requestManager.placeholder(options.res_placeholder);
        if (options.res_error != 0)
            requestManager.error(options.res_error);

        requestManager.into(imageView);
    }



    /**
     * Empties Glide's in-memory cache for the whole app; Glide requires clearMemory to be called
     * on the main thread.
     */
    public static void clearMemoryCache(Context context)
    {
        Glide.get(context).clearMemory();
    }
}
