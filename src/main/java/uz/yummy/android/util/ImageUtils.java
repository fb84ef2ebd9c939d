package uz.yummy.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Encodes photos for upload as base64 JPEG "blobs"; null when the file is no readable image.
 */
public class ImageUtils {

    private static final int PROFILE_PHOTO_SIZE = 300;

    private static final int JPEG_QUALITY = 90;

    /**
     * @param file
     * @param maxWidth
     * @param maxHeight
     * @return the photo scaled down to fit in maxWidth x maxHeight, as a blob
     */
    public static String convertToBitmap2(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that still covers the box, then scale.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return encode(bitmap);
    }

    /**
     * @param file
     * @return the photo at its own size, as a blob
     */
    public static String encodeImageFile(File file) {
        return encode(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    /**
     * @param file
     * @return the photo scaled down to fit the profile photo size, as a blob
     */
    public static String convertProfilePhotoToBitmap(File file) {
        return convertToBitmap2(file, PROFILE_PHOTO_SIZE, PROFILE_PHOTO_SIZE);
    }

    private static String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
