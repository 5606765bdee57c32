package com.dalritix.lichengbao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 使用BitmapFactory对大图片进行压缩，并写入 CompressOptions.destFile 指定的文件
 */
public class ImageCompress {
    /**
     * Log tag for compressFromUri only; compressFile and the timing log use their own literal
     * tags.
     */
    String tag = "ImageCompress";

    public static final String FILE = "file";
    public static final String CONTENT = "content";
    Context mContext;

    /**
     * Static, so every constructor call overwrites them with the screen size of the latest
     * context, shared by all instances. Nothing shown here reads them.
     */
    public static int width;
    public static int height;

    public ImageCompress(Context mContext) {
        super();
        this.mContext = mContext;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public static class CompressOptions {
        public String filepath;
        public final static int DEFAULT_WIDTH = 400;
        public final static int DEFAULT_HEIGHT = 800;
        public int maxWidth = DEFAULT_WIDTH;
        public int maxHeight = DEFAULT_HEIGHT;
        public Bitmap.CompressFormat imgFormat = Bitmap.CompressFormat.JPEG;
        public int quality = 60;    //0 到 100
        public File destFile;
        public Uri uri;
    }

    /**
     * 通过文件路径读文件并进行压缩
     *
     * @param context
     * @param options 压缩参数
     */
    public void compressFromPath(Context context, CompressOptions options) {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        /**
         * 最关键在于inJustDecodeBounds = true.
         * <p>
         * 官方的解释是：If set to true, the decoder will return null (no bitmap),
         * but the out… fields will still be set, allowing the caller to query the bitmap without allocating the memory for its pixels.
         * <p>
         * 这就是说,它不会帮我们生成可爱的bitmap了.
         * 但是我们希望bitmap的宽高这些属性,而不是bitmap本身.
         * 这些属性会正常的读入到我们的options中.
         */
        bfOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills outWidth/outHeight. If the
        // file cannot be decoded they stay -1, and the full decode below returns null, so nothing
        // is written.
        BitmapFactory.decodeFile(options.filepath, bfOptions);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which JPEG output cannot
        // keep anyway.
        bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;

        int actualWidth = bfOptions.outWidth;
        int actualHeight = bfOptions.outHeight;

		/*
         * 加载图像资源的根本目的是显示图像, 而没必要把原始图像，加载到内存里，
		 * 尤其是只显示缩略图或较小图像的情况。
		 * 设置inSampleSize来表示原图的压缩倍数，如：inSampleSize=4,
		 * 表示把原图压缩4倍，长、宽都为原来的1/4，结果图的大小约为原图1/16
		 */
        bfOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, options.maxWidth, options.maxHeight);
        // Forces at least a halving, even when the source already fits within maxWidth x
        // maxHeight.
        if (bfOptions.inSampleSize <= 1)
            bfOptions.inSampleSize = 2;
        bfOptions.inJustDecodeBounds = false;    //这一次再加载图像就不仅仅是读大小了， 真的要加载内容到内存了
        Bitmap bmp = BitmapFactory.decodeFile(options.filepath, bfOptions);

        if (bmp != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(options.destFile);
                // Format and quality are fixed here; options.imgFormat and options.quality are not
                // read on this path.
                bmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bmp != null)
                    bmp.recycle();
            }
        }
    }

    public void compressFromUri(Context context, CompressOptions options) {
        long compressTime = System.currentTimeMillis();
        Bitmap resultBmp = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        String filepath = options.filepath;
        // A null filepath makes this a no-op; options.uri is not read.
        if (filepath != null) {
            bfOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, bfOptions);
            int actualWidth = bfOptions.outWidth;
            int actualHeight = bfOptions.outHeight;
            Log.e(tag, "actualWidth===" + actualWidth);
            Log.e(tag, "actualHeight===" + actualHeight);
            // Width and height are fitted together so the aspect ratio is kept. For 3000x4000 with
            // 400x800 limits, width is 400 and height 533.
            int desiredWidth = getResizedDimension(options.maxWidth, options.maxHeight,
                    actualWidth, actualHeight);

            int desiredHeight = getResizedDimension(options.maxHeight, options.maxWidth,
                    actualHeight, actualWidth);

            // For 3000x4000 against 400x533 this gives 7. The decoder rounds it down to 4, giving
            // 750x1000, and the scale below trims it to 400x533.
            bfOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            if (bfOptions.inSampleSize == 1)
                bfOptions.inSampleSize = 2;
            bfOptions.inJustDecodeBounds = false;
            Log.e(tag, "inSampleSize===" + bfOptions.inSampleSize);
            Bitmap bmp = BitmapFactory.decodeFile(filepath, bfOptions);

            if (bmp != null) {
                // inSampleSize only reaches powers of two, so an exact rescale is needed whenever
                // the decoded bitmap still exceeds the target.
                if (bmp.getWidth() > desiredWidth || bmp.getHeight() > desiredHeight) {
                    resultBmp = Bitmap.createScaledBitmap(bmp, desiredWidth,
                            desiredHeight, true);    //这里精确限制到非 powerOf2.
                    bmp.recycle();
                } else {
                    resultBmp = bmp;
                }
            }
            // With no destFile the image is decoded and then freed without producing output.
            if (options.destFile != null && resultBmp != null) {
                compressFile(options, resultBmp);
            }
            if (resultBmp != null)
                resultBmp.recycle();
            if (bmp != null)
                bmp.recycle();
            long endTime = System.currentTimeMillis();
            Log.e("Preview", "compressTime====" + (endTime - compressTime));

        }
    }

    private void compressFile(CompressOptions options, Bitmap resultBmp) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(options.destFile);
            resultBmp.compress(options.imgFormat, options.quality, fos);
        } catch (FileNotFoundException e) {
            // A missing destination directory or an unwritable path ends here, and no file is
            // produced.
            Log.e("ImageCompress", e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the average of the rounded width and height ratios plus one,
     * used as the sample size when decoding a bitmap.
     *
     * @param actualWidth   Actual width of the bitmap
     * @param actualHeight  Actual height of the bitmap
     * @param desiredWidth  Desired width of the bitmap
     * @param desiredHeight Desired height of the bitmap
     */
    private static int findBestSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // For 3000x4000 against 400x800: wr=7.5 rounds to 8, hr=5, (8+5)/2=6, so the result is 7.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        long widthRatio = Math.round(wr);
        long heightRatio = Math.round(hr);
        int n = (int) ((widthRatio + heightRatio) / 2);
        return n + 1;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary      Maximum size of the primary dimension (i.e. width for
     *                        max width), or zero to maintain aspect ratio with secondary
     *                        dimension
     * @param maxSecondary    Maximum size of the secondary dimension, or zero to
     *                        maintain aspect ratio with primary dimension
     * @param actualPrimary   Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                           int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        // With only the primary bound set, it is returned as is, ignoring the actual aspect ratio.
        if (maxSecondary == 0) {
            return maxPrimary;
        }

        // Example primary 800, secondary 400, actual 4000x3000: ratio 0.75, 800*0.75=600 exceeds
        // 400, so the result is 400/0.75=533.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }
}
