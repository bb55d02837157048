package com.lanmedor.core.common;

import android.content.Context;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageUtils {
    /**
     * Writes the GIF data of [gifDrawable] to [fileName] in the app's "stickers" folder and
     * returns the file's path, or null when it can't be written.
     */
    public static String saveStickerAsGIF(Context context, GifDrawable gifDrawable, String fileName) {
        if (context == null) return null;
        File dir = context.getExternalFilesDir("stickers");
        if (dir == null) dir = new File(context.getFilesDir(), "stickers");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, fileName);
        ByteBuffer buffer = gifDrawable.getBuffer().asReadOnlyBuffer();
        buffer.position(0);
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Utility.showLogException(e);
            return null;
        }
    }
}
