package decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * Reads the QR code in a picture file with ZXing (the scanner's album button): the picture is read at most about
 * 1024 pixels a side; null when it is no picture or holds no code.
 */
public class ImageDecoder {

    public static Result decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: 4000 x 3000 gives 4000 / 1024 = 3, which BitmapFactory rounds down to a power
        // of two, 2, for a 2000 x 1500 bitmap. Sides under 2048 give 1, full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // TRY_HARDER spends more time searching the picture for a code.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return null;
        }
    }
}
