/*
 * Draws a filled circle of one colour, as large as the shorter side allows, on a new transparent
 * bitmap of the given size, and centres an optional icon on it.
 */
package org.oblenex.player.hdvideoplayer.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws round coloured tiles with an icon in their middle.
 */
public final class LetterTileBuilder {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterTileBuilder(Context context) {
    }

    public Bitmap createTileBitmap(int width, int height, int color, Bitmap icon) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        if (icon != null) {
            // The icon is drawn at its own size, so one larger than the tile gets negative offsets
            // and is cut off at the edges.
            canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, (height - icon.getHeight()) / 2f, null);
        }
        return bitmap;
    }
}
