/*
 * Wraps Glide calls that load images into ImageView targets, into caller-supplied targets, or
 * synchronously into a Bitmap. Remote URLs can be rewritten by getThumbnailUrl to carry a size
 * suffix before loading. Requests for network URLs use DiskCacheStrategy.ALL, which caches both
 * the source data and the resized result. File, Uri, resource and GIF loads use RESULT, which
 * caches only the transformed output. Most methods return early when the context or target is
 * null.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 加载图片工具,内部使用Glide
 */
public class ImageLoaderUtils {
    /**
     * 图片加载回调事件
     */
    public interface ImageLoderListener {

        /**
         * 图片开始加载前,回调(保留)
         *
         * @param imageView
         */
        void onLoadingBegin(View imageView);

        /**
         * 图片加载完成,调用(不能获取视图,获取资源)
         *
         * @param imageView
         * @param loadedImage
         */
        void onLoadingComplete(View imageView, Bitmap loadedImage);

        /**
         * 图片加载失败,回调
         *
         * @param imageView
         * @param exception
         */
        void onLoadingFail(View imageView, Exception exception);
    }

    /**
     * 加载头像
     *
     * @param con
     * @param img
     * @param url
     */
    public static void loadAvatar(Context con, ImageView img, String url) {
        loadAvatar(con, img, url, com.dorlaria.R.drawable.default_avatar);
    }

    /**
     * 加载头像
     *
     * @param con
     * @param img
     * @param url
     * @param defaultAvatar
     */
    public static void loadAvatar(Context con, ImageView img, String url, int defaultAvatar) {
        // The same drawable serves as placeholder and error image, so a failed avatar looks like
        // an unset one.
        Glide.with(con).load(url).asBitmap().placeholder(defaultAvatar).error(defaultAvatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
    }

    /**
     * 加载缩略图
     */
    public static void loadImageWithThumbnail(Context con, ImageView img, String url, int defaultImage, int width, int heigh) {
        if (con == null || img == null) {
            return;
        }
        // The URL is passed through the size rewriter first. With width and height both 0 only the
        // empty and "null" checks apply.
        String thumbnailUrl = getThumbnailUrl(url, width, heigh);
        Glide.with(con).load(thumbnailUrl).asBitmap().placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
    }

    /**
     * 加载图片
     */
    public static void loadLocalImage(Context con, ImageView img, String url, int defaultImage, int width, int heigh) {
        if (con == null || img == null) {
            return;
        }
        Glide.with(con).load(url).asBitmap().placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context con, ImageView img, String url, int defaultImage) {
        // Passing 0 for both sizes leaves the URL without a size suffix.
        loadImageWithThumbnail(con, img, url, defaultImage, 0, 0);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context con, ImageView img, String url) {
        loadImageWithThumbnail(con, img, url, com.dorlaria.R.drawable.pictures_no, 0, 0);
    }

    /**
     * 加载本地图片
     */
    public static void loadImage(Context con, ImageView img, File url, int defaultPic) {
        if (con == null || img == null) {
            return;
        }
        // A File source caches only the decoded result on disk, since the source is already on the
        // device.
        Glide.with(con).load(url).asBitmap().placeholder(defaultPic).error(defaultPic).diskCacheStrategy(DiskCacheStrategy.RESULT).into(img);
    }

    /**
     * 加载本地图片
     */
    public static void loadImage(Context con, ImageView img, File url) {
        if (con == null || img == null) {
            return;
        }
        Glide.with(con).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(img);
    }

    /**
     * 加载本地图片
     */
    public static void loadImage(Context con, ImageView img, Uri url) {
        if (con == null || img == null) {
            return;
        }
        Glide.with(con).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(img);
    }

    /**
     * 加载本地图片
     */
    public static void loadImage(Context con, ImageView img, int resId) {
        if (con == null || img == null) {
            return;
        }
        // The resource id is boxed so Glide treats it as a resource model rather than some other
        // int overload.
        Glide.with(con).load(Integer.valueOf(resId)).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(img);
    }

    public static void loadLocalImage(Context con, ImageView img, String url, int defaultImage) {
        loadLocalImage(con, img, url, defaultImage, 0, 0);
    }

    /**
     * 加载本地GIF图片
     */
    public static void loadImageAsGif(Context con, ImageView img, int gif) {
        if (con == null || img == null) {
            return;
        }
        // Uses asGif so the drawable animates instead of being decoded as a single bitmap frame.
        Glide.with(con).load(Integer.valueOf(gif)).asGif().diskCacheStrategy(DiskCacheStrategy.RESULT).into(img);
    }

    /**
     * 获取缩略图
     */
    public static String getThumbnailUrl(String url, int width, int heigh) {
        // Empty input and the literal text "null" both map to a null URL.
        if (StringUtils.isNullOrEmpty(url) || url.equalsIgnoreCase("null")) {
            return null;
        }
        // Nothing is added unless at least one size is positive. A non-positive side is written as
        // "-".
        if (width > 0 || heigh > 0) {
            String w = String.valueOf(width);
            String h = String.valueOf(heigh);
            if (width <= 0) {
                w = "-";
            }
            if (heigh <= 0) {
                h = "-";
            }
            String sizeStr = "!" + w + "x" + h;
            // The suffix goes before the extension only if the last dot comes after the last
            // slash, so dots in the host are never used. For example, ".../p/a.jpg" at 200 by 0
            // becomes ".../p/a!200x-.jpg", and ".../p/a" at 0 by 100 becomes ".../p/a!-x100".
            int dot = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
            String startStr = url.substring(0, dot);
            String endStr = url.substring(dot, url.length());
            url = startStr + sizeStr + endStr;
        }
        return url;
    }

    /**
     * 加载图片
     */
    public static void loadImageWithListener(Context con, final ImageView img, String url, int defaultImage, final ImageLoderListener listener) {
        if (con == null || img == null) {
            return;
        }
        if (listener != null) {
            // The listener only observes the result. Returning false from both callbacks lets
            // Glide still place the bitmap or the error drawable into the view.
            Glide.with(con).load(url).asBitmap().placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {

                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFail(img, e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadingComplete(img, resource);
                    return false;
                }
            }).into(img);
        } else {
            Glide.with(con).load(url).asBitmap().placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImageWithListener(Context con, final ImageView img, String url, final ImageLoderListener listener) {
        // Same listener wiring with no placeholder or error drawable, so a failure leaves the
        // view's current content to Glide's default handling.
        if (con == null || img == null) {
            return;
        }
        if (listener != null) {
            Glide.with(con).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {

                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFail(img, e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadingComplete(img, resource);
                    return false;
                }
            }).into(img);
        } else {
            Glide.with(con).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }

    }

    /**
     * 加载图片(获取BitMap)
     */
    public static void loadImageWithSimpleTarget(Context con, String url, SimpleTarget listener) {
        if (con == null || listener == null) {
            return;
        }
        // The bitmap is delivered to the given target instead of a view, so the caller decides
        // what to do with it.
        Glide.with(con).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(listener);
    }

    /**
     * 加载图片(获取BitMap)
     */
    public static void loadImageWithSimpleTarget(Context con, String url, int defaultImage, SimpleTarget listener) {
        if (con == null || listener == null) {
            return;
        }
        Glide.with(con).load(url).asBitmap().placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(listener);
    }

    /**
     * 加载图片(获取BitMap)
     */
    public static Bitmap loadUrlGetBitmap(Context con, String url, int width, int heght) {
        Bitmap bitmap = null;
        try {
            // get() blocks the calling thread until the request finishes at the given size.
            bitmap = Glide.with(con).load(url).asBitmap().into(width, heght).get();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        return bitmap;
    }
}
