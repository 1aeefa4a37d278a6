/*
 * Renders a URL as a QR code. createQRBitmap encodes the URL with ZXing into a bit matrix and
 * paints each module black or white into an ARGB bitmap. createQRImage saves that bitmap as a PNG
 * under the app's private files directory and reports failure as false instead of throwing.
 */
package com.garreren.gsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/// <summary>
/// 二维码生成
/// </summary>
public class QRcode
{
    /// <summary>
    /// 生成内容为 url 的二维码图片
    /// </summary>
    public static Bitmap createQRBitmap(String url, int widthPix, int heightPix) throws WriterException
    {
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix);
        // Holds one int per pixel in row-major order, so pixel (x, y) sits at y * widthPix + x.
        // For 400 by 400 that is 160000 entries.
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++)
        {
            for (int x = 0; x < widthPix; x++)
            {
                pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        // The stride equals widthPix because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        return bitmap;
    }

    /// <summary>
    /// 生成二维码并保存为应用files目录下 filePath/fileName 的PNG
    /// </summary>
    public static boolean createQRImage(String url, int widthPix, int heightPix, String filePath, String fileName, Context context)
    {
        try
        {
            File dir = new File(context.getFilesDir(), filePath);
            // If the directory already exists, mkdirs is skipped. If mkdirs returns false while
            // the directory is still absent, it could not be created.
            if (!dir.exists() && !dir.mkdirs())
            {
                return false;
            }
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // Returns the result of compress, so false means the PNG was not fully written even
            // when no exception was thrown.
            boolean written = createQRBitmap(url, widthPix, heightPix).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return written;
        }
        catch (WriterException | IOException e)
        {
            Log.e("QRcode", "createQRImage failed", e);
            return false;
        }
    }
}
