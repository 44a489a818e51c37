/*
 * Draws the bitmap as usual and then, when overlay is set, draws overlay on top at the canvas
 * origin using this drawable's Paint.
 */
package cn.jalmenia.dgdj.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class OverlayBitmapDrawable extends BitmapDrawable {

	public Bitmap overlay;

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (overlay != null) {
			canvas.drawBitmap(overlay, 0, 0, getPaint());
		}
	}
}
