/*
 * Decodes, resizes, rotates, crops and caches Android bitmaps. Path and Uri decoding first reads
 * only the image bounds. It then picks a power-of-two sample size with calculateInSampleSize,
 * decodes, and scales down to the box found by computeTargetSize; an EXIF or content-provider
 * orientation swaps width and height first. The instance methods share the singleton's
 * maxWidth/maxHeight limits, so a setMaxSize call changes every later decode made through
 * getInstance(). Picked images can be cropped to a circle and written as JPEG to a cache file
 * named from a key, then read back or deleted with the same key.
 */
package com.obdera.med.exam.bank.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * bitmap转换类
 *
 */
public final class BitmapManager {

    /**
     * Longest edge, in pixels, that loadSampledBitmap aims for; the instance decoders use
     * maxWidth/maxHeight instead.
     */
    public static final int MAX_SIZE = 1024;

    /**
     * Log tag for the decode failures reported by loadSampledBitmap.
     */
    public static String TAG = "BitmapManager";

    /**
     * Created when the class loads, so getInstance never returns null and all its callers share
     * the limits below.
     */
    private static final BitmapManager INSTANCE = new BitmapManager();
    /**
     * Box that the instance decoders fit images into. Zero for both turns sizing off and decodes
     * at full size in RGB_565; zero for one side leaves only the other side as the bound.
     */
    private int maxWidth = 100, maxHeight = 100;

    private BitmapManager() {
    }

    /**
     * Takes effect on the next decodeUri, decodeFile or scaleToLimit call from any caller of the
     * shared instance.
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * 引用静态变量 INSTANCE ，也就是本类的一个实例。
     * @return
     */
    public static synchronized BitmapManager getInstance() {
        return INSTANCE;
    }

    /**
     * drawableToBitmap
     *
     * @param drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Only BitmapDrawable and NinePatchDrawable are handled; any other drawable, or null,
        // yields null.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Draws the nine-patch at its intrinsic size; an opaque drawable gets RGB_565, and
            // anything with transparency keeps alpha in ARGB_8888.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * bitmapToDrawable
     *
     * @param bitmap
     * @return Drawable
     */
    public static Drawable bitmapToDrawable(Context ctx, Bitmap bitmap) {
        BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), bitmap);
        return bd;
    }

    /**
     * getDisplayRotation
     *
     * @param context
     * @return int
     */
    public static int getDisplayRotation(Activity context) {
        Display getOrient = context.getWindowManager().getDefaultDisplay();
        int rotation = 0;
        // Maps the display's Surface rotation constant to degrees; any other value leaves 0.
        switch (getOrient.getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

    /**
     * 获取缩略图
     *
     * @Title: loadSampledBitmap
     */
    public static Bitmap loadSampledBitmap(ContentResolver cr, String filePath) {
        // Reads the file twice: a bounds-only pass to learn its size, then a real decode with
        // inSampleSize. On a missing or unreadable file it logs and returns null.
        Uri uri = Uri.fromFile(new File(filePath));
        try {
            InputStream in = cr.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // the true lengths
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            in = null;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // scale is 2 raised to the rounded log2 of longestEdge/MAX_SIZE. E.g. 3000x2000 gives
            // log2(2.93)≈1.55, rounded to 2, so scale 4 and a 750x500 result. Because of the
            // rounding the result can land below MAX_SIZE; an image within 1024 on both sides
            // decodes at full size.
            if (options.outHeight > MAX_SIZE || options.outWidth > MAX_SIZE) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(MAX_SIZE
                                / (double) Math.max(options.outHeight,
                                options.outWidth))
                                / Math.log(0.5)));
            }

            // The first stream was consumed by the bounds pass, so a fresh stream is opened for
            // the real decode.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            in = cr.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options2);
            in.close();
            in = null;
            return bitmap;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file " + filePath + " not found");
        } catch (IOException e) {
            Log.e(TAG, "file " + filePath + " not found");
        }
        return null;
    }

    /**
     * 产生options
     *
     */
    public static BitmapFactory.Options newOptions() {
        return new BitmapFactory.Options();
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        // The returned bitmap is new and sized to the rotated bounds, with filtering applied.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Produces a dstWidth x dstHeight bitmap taken from the centre of the source. When scaling is
     * needed, the caller's matrix is overwritten with the scale factor.
     */
    public static Bitmap fitBitmap(Matrix matrix, Bitmap bitmap, int dstWidth, int dstHeight, boolean cut) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int deltaW = bitmapWidth - dstWidth;
        int deltaH = bitmapHeight - dstHeight;
        Bitmap dstBitmap;
        // Without cut, a source smaller than the target on either side is not enlarged: its centre
        // is copied 1:1 onto a transparent canvas. E.g. 50x200 into 100x100 takes source rows
        // 50..150 and draws them into columns 25..75.
        if (!cut && (deltaW < 0 || deltaH < 0)) {
            dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            int w = Math.max(0, deltaW / 2);
            int h = Math.max(0, deltaH / 2);

            Rect rectSrc = new Rect(w, h, w + Math.min(dstWidth, bitmap.getWidth()), h + Math.min(dstHeight, bitmap.getHeight()));
            w = (dstWidth - rectSrc.width()) / 2;
            h = (dstHeight - rectSrc.height()) / 2;
            Rect recDst = new Rect(w, h, dstWidth - w, dstHeight - h);
            canvas.drawBitmap(bitmap, rectSrc, recDst, null);
        } else {
            float srcWidth = bitmap.getWidth();
            float srcHeight = bitmap.getHeight();
            boolean needScale = false;
            // Otherwise the source is scaled to cover the target. A source wider than the target's
            // aspect is scaled by height, otherwise by width, so the other side overflows and is
            // cropped centrally. Factors from 0.9 to 1 skip the resample and leave up to about 10%
            // more to crop. E.g. 400x200 into 100x100 scales by 0.5 to 200x100 and crops from
            // x=50.
            if ((srcWidth / srcHeight) > ((float) dstWidth) / dstHeight) {
                float dlt = ((float) dstHeight) / srcHeight;
                if (dlt < 0.9F || dlt > 1) {
                    matrix.setScale(dlt, dlt);
                    needScale = true;
                }
            } else {
                float dlt = ((float) dstWidth) / srcWidth;
                if (dlt < 0.9F || dlt > 1) {
                    matrix.setScale(dlt, dlt);
                    needScale = true;
                }
            }

            Bitmap b1;
            if (needScale) {
                b1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                b1 = bitmap;
            }
            deltaW = Math.max(0, b1.getWidth() - dstWidth);
            deltaH = Math.max(0, b1.getHeight() - dstHeight);
            // Centred crop of exactly the target size; clamping deltaW/deltaH at zero keeps the
            // offsets from going negative.
            dstBitmap = Bitmap.createBitmap(b1, deltaW / 2, deltaH / 2, dstWidth, dstHeight);
            // Only the intermediate scaled copy is recycled; the caller's bitmap stays usable.
            if (b1 != bitmap) {
                b1.recycle();
            }
        }
        return dstBitmap;
    }

    /**
     * Prefers a Bitmap stored under the extra "data" and falls back to decoding the intent's Uri;
     * any exception is printed and leaves null. A non-null result is cropped to a circle before
     * being cached under file_key, and the circular bitmap is what is returned.
     */
    public Bitmap loadBitmapFromIntent(String file_key, Intent data, Context mContext) {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                Uri uri = data.getData();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    bitmap = bundle.get("data") == null ? null : (Bitmap) bundle.get("data");
                    if (bitmap == null && uri != null) {
                        bitmap = decodeUri(uri, mContext);
                    }
                } else if (uri != null) {
                    bitmap = decodeUri(uri, mContext);
                } else {
                    bitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            bitmap = toCircle(bitmap);
        }

        // saveBitmap ignores null, so a failed load writes nothing.
        saveBitmap(file_key, bitmap, mContext);

        return bitmap;
    }

    /**
     * Works like loadBitmapFromIntent for a plain Uri but without the circle crop; failures return
     * null and nothing is cached.
     */
    public Bitmap loadBitmapFromUri(String file_key, Uri uri, Context mContext) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeUri(uri, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        saveBitmap(file_key, bitmap, mContext);

        return bitmap;
    }


    /**
     * Throws FileNotFoundException when the Uri cannot be opened. With limits set, the orientation
     * query comes first, then the Uri is read once for bounds and once for pixels, each read with
     * its own stream.
     */
    public Bitmap decodeUri(Uri selectedImage, Context mContext)
            throws FileNotFoundException {
        Bitmap sampledSrcBitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            sampledSrcBitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(selectedImage), null, options);
        } else {
            int orientation = getUriOrientation(mContext, selectedImage);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            // 获取到这个图片的原始宽度和高度
            BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(selectedImage), null, dbo);
            int width;
            int height;
            // For a 90 or 270 degree orientation, width and height are swapped so the limits apply
            // to the image as it will be displayed.
            if (orientation == 0 || orientation % 180 == 0) {
                width = dbo.outWidth;
                height = dbo.outHeight;
            } else {
                width = dbo.outHeight;
                height = dbo.outWidth;
            }
            // imageHeight gets the fitted size along the width axis and imageWidth the fitted size
            // along the height axis. With the default 100x100 limits and a 4000x3000 photo,
            // imageHeight is 100 and imageWidth 75. calculateInSampleSize(4000,3000,100,75) then
            // gives 32, so about 125x93 is decoded.
            int imageHeight = computeTargetSize(maxWidth, maxHeight, width, height);
            int imageWidth = computeTargetSize(maxHeight, maxWidth, height, width);

            dbo.inJustDecodeBounds = false;
            dbo.inSampleSize = calculateInSampleSize(width, height, imageHeight, imageWidth);

            sampledSrcBitmap = BitmapFactory.decodeStream(
                    mContext.getContentResolver().openInputStream(selectedImage), null, dbo);

            // Sampling only reaches a power of two, so an exact scale finishes the job. Upright
            // images go to imageHeight x imageWidth (100x75 above); rotated ones go to imageWidth
            // x imageHeight because their decoded pixels are still unrotated. The larger sampled
            // bitmap is recycled.
            if (orientation == 0 || orientation % 180 == 0) {
                if (sampledSrcBitmap != null) {
                    if (sampledSrcBitmap.getHeight() > imageWidth
                            || sampledSrcBitmap.getWidth() > imageHeight) {
                        Bitmap b = Bitmap.createScaledBitmap(sampledSrcBitmap, imageHeight, imageWidth, true);
                        sampledSrcBitmap.recycle();
                        sampledSrcBitmap = b;
                    }
                }
            } else {
                if (sampledSrcBitmap != null) {
                    if (sampledSrcBitmap.getHeight() > imageHeight
                            || sampledSrcBitmap.getWidth() > imageWidth) {
                        Bitmap b = Bitmap.createScaledBitmap(sampledSrcBitmap, imageWidth, imageHeight, true);
                        sampledSrcBitmap.recycle();
                        sampledSrcBitmap = b;
                    }
                }
            }
        }

        return sampledSrcBitmap;
    }

    /**
     * Takes the same steps as decodeUri but reads a file path and gets the orientation from EXIF;
     * the sizing example there applies here too.
     */
    public Bitmap decodeFile(String imgPath) throws FileNotFoundException {
        Bitmap sampledSrcBitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            sampledSrcBitmap = BitmapFactory.decodeStream(new FileInputStream(new File(imgPath)), null, options);

        } else {
            int orientation = readExifRotation(imgPath);

            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            // 获取到这个图片的原始宽度和高度
            BitmapFactory.decodeStream(new FileInputStream(new File(imgPath)), null, dbo);

            int width;
            int height;
            if (orientation == 0 || orientation % 180 == 0) {
                width = dbo.outWidth;
                height = dbo.outHeight;
            } else {
                width = dbo.outHeight;
                height = dbo.outWidth;
            }

            // 新的widht边/高边的长度
            int imageHeight = computeTargetSize(maxWidth, maxHeight, width, height);
            int imageWidth = computeTargetSize(maxHeight, maxWidth, height, width);

            dbo.inJustDecodeBounds = false;
            dbo.inSampleSize = calculateInSampleSize(width, height, imageHeight, imageWidth);

            sampledSrcBitmap = BitmapFactory.decodeStream(
                    new FileInputStream(new File(imgPath)), null, dbo);

            if (orientation == 0 || orientation % 180 == 0) {
                if (sampledSrcBitmap != null) {
                    if (sampledSrcBitmap.getHeight() > imageWidth
                            || sampledSrcBitmap.getWidth() > imageHeight) {
                        Bitmap b = Bitmap.createScaledBitmap(sampledSrcBitmap, imageHeight, imageWidth, true);
                        sampledSrcBitmap.recycle();
                        sampledSrcBitmap = b;
                    }
                }
            } else {
                if (sampledSrcBitmap != null) {
                    if (sampledSrcBitmap.getHeight() > imageHeight
                            || sampledSrcBitmap.getWidth() > imageWidth) {
                        Bitmap b = Bitmap.createScaledBitmap(sampledSrcBitmap, imageWidth, imageHeight, true);
                        sampledSrcBitmap.recycle();
                        sampledSrcBitmap = b;
                    }
                }
            }
        }

        return sampledSrcBitmap;

    }

    /**
     * Scales an already decoded bitmap down to the limits using the same fitted sizes as
     * decodeUri. When scaling happens the input is recycled, so callers must use only the returned
     * bitmap. With both limits zero, or when it already fits, the input comes back unchanged.
     */
    public Bitmap scaleToLimit(Bitmap bmp, Context context)
            throws FileNotFoundException {
        BitmapFactory.Options options;
        if (maxWidth == 0 && maxHeight == 0) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        } else {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // 依据imageview的尺寸对图片大小进行合理的调整
            int width = bmp != null ? bmp.getWidth() : options.outWidth;
            int height = bmp != null ? bmp.getHeight() : options.outHeight;
            // 新的widht边/高边的长度
            int imageHeight = computeTargetSize(maxWidth, maxHeight, width,
                    height);
            int imageWidth = computeTargetSize(maxHeight, maxWidth, height,
                    width);

            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(width, height,
                    imageHeight, imageWidth);

            if (bmp != null) {
                if (bmp.getWidth() > imageHeight
                        || bmp.getHeight() > imageWidth) {
                    Bitmap b = Bitmap.createScaledBitmap(bmp, imageHeight,
                            imageWidth, true);
                    bmp.recycle();
                    bmp = b;
                }
            }
        }

        return bmp;
    }

    /**
     * Returns the largest power of two that is not above the smaller of the two shrink ratios, and
     * at least 1. E.g. 4000x3000 into 1000x1000: min(4,3)=3, so 2. Any ratio below 2, including an
     * upscale, gives 1.
     */
    public static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        double inSampleSize = Math.min((double) width / maxWidth, (double) height / maxHeight);
        float degree = 1.0F;
        while (degree * 2.0F <= inSampleSize) {
            degree *= 2.0F;
        }

        return (int) degree;
    }

    /**
     * Fits a vA by vB image into maxA by maxB, keeping its aspect, and returns the side along A.
     * E.g. (100,100,400,200): ratio 0.5, and 100*0.5=50 fits, so 100. For (100,100,200,400): ratio
     * 2, 200 exceeds 100, so 100/2=50. A zero bound means unbounded: both zero keeps vA, maxA zero
     * scales vA by maxB/vB, and maxB zero returns maxA.
     */
    public static int computeTargetSize(int maxA, int maxB, int vA, int vB) {
        if (maxA == 0 && maxB == 0) {
            return vA;
        }

        if (maxA == 0) {
            return (int) (((double) maxB / vB) * vA);
        }

        if (maxB == 0) {
            return maxA;
        }

        double ratio = vB / (double) vA;
        if (maxA * ratio > maxB) {
            return (int) ((double) maxB / ratio);
        }
        return maxA;
    }

    /**
     * Writes the bitmap as quality-100 JPEG to the key's cache file, replacing any earlier one. A
     * null bitmap is skipped, and a file that cannot be opened only prints a stack trace.
     */
    public void saveBitmap(String file_key, Bitmap croppedImage,
                           Context m_context) {
        if (croppedImage != null) {
            FileOutputStream outStream = null;
            File outFile;
            try {
                outFile = getCacheFile(file_key, m_context);
                outStream = new FileOutputStream(outFile);
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null)
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Removes the key's cache file if it is present; exceptions are printed, not thrown.
     */
    public void deleteBitmap(String file_key, Context m_context) {
        File outFile = null;
        try {
            outFile = getCacheFile(file_key, m_context);
            if (outFile != null) {
                if (outFile.exists()) {
                    outFile.delete();
                    outFile.deleteOnExit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the cached file at full size, without the sampling used elsewhere; a missing file
     * gives null.
     */
    public Bitmap loadBitmap(String file_key, Context m_context) {
        File outFile = getCacheFile(file_key, m_context);
        return outFile.exists() ? BitmapFactory.decodeFile(outFile.toString())
                : null;
    }

    /**
     * An empty key falls back to "default.jpg". The file name is derived from the key through
     * Md5FileNameGenerator.
     */
    public File getCacheFile(String file_key, Context m_context) {
        if (TextUtils.isEmpty(file_key)) {
            file_key = "default.jpg";
        }

        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(m_context);
        return new File(cacheDir, new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(file_key));
    }

    /**
     * Lossless PNG encoding; the quality argument does not affect PNG output.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Copies the bitmap with 10-pixel rounded corners. An opaque rounded rect is drawn as a mask,
     * then SRC_IN keeps bitmap pixels only where the mask is, so the corners stay transparent and
     * the mask colour never shows.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 10;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Crops to a square and masks it to a circle using the same SRC_IN technique. Landscape
     * sources lose equal strips on the left and right; portrait ones keep the top square. E.g.
     * 300x200 uses source columns 50..250 and gives a 200x200 output with radius 100; 200x300 uses
     * rows 0..200.
     */
    public Bitmap toCircle(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float roundPx = 0;
        float right = 0;
        float left = 0;
        float bottom = 0;
        float dst_left = 0;
        float dst_top = 0;
        float dst_right = 0;
        float dst_bottom = 0;
        if (bitmapWidth <= bitmapHeight) {
            roundPx = bitmapWidth / 2;

            left = 0;
            bottom = bitmapWidth;
            right = bitmapWidth;

            bitmapHeight = bitmapWidth;

            dst_left = 0;
            dst_top = 0;
            dst_right = bitmapWidth;
            dst_bottom = bitmapWidth;
        } else {
            roundPx = bitmapHeight / 2;

            left = (bitmapWidth - bitmapHeight) / 2;
            bottom = bitmapHeight;
            right = bitmapWidth - left;

            bitmapWidth = bitmapHeight;

            dst_left = 0;
            dst_top = 0;
            dst_right = bitmapHeight;
            dst_bottom = bitmapHeight;
        }
        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, 0, (int) right, (int) bottom);
        final Rect rect = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, rect, paint);

        return output;
    }

    /**
     * Reads the EXIF orientation tag as degrees. A missing tag, normal, flipped or transposed
     * values, and read errors all give 0.
     */
    public static int readExifRotation(String imgPath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Asks the content provider for an "orientation" column on the Uri's first row. No cursor, no
     * row, no such column, or a null or empty value gives 0. A non-numeric value makes parseInt
     * throw NumberFormatException to the caller.
     */
    private int getUriOrientation(Context context, Uri selectedImage) {
        int orientation = 0;

        Cursor cursor = context.getContentResolver().query(selectedImage,
                null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex("orientation"); // Image.ImageColumns.ORIENTATION
            if (cursor.moveToFirst() && index >= 0) {
                String val = cursor.getString(index);
                if (val == null || "".equals(val)) {
                    val = "0";
                }
                orientation = Integer.parseInt(val);
            }
            cursor.close();
        }
        return orientation;
    }
}
