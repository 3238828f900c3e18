/*
 * Holds one red mole fitted to a hole. It is the only one of the four mole types with a negative
 * SCORE, -10. The constructor reads size and position from holeAttr, scales the normal and hit
 * bitmaps 20 px smaller than the hole, and insets a bound rectangle 15 px from each edge.
 */
package com.hz.game.hzdadishu.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hz.game.hzdadishu.R;

public class RedMole {
	private Context context;
	public Bitmap image, imageHit;
	public final int SCORE = -10;

	public int X, Y;
	public Rect bound;
	public Paint paint;

	/**
	 * holeAttr is read as [width, height, x, y]. Both sizes must be above 20, as
	 * createScaledBitmap rejects sizes of zero or less.
	 */
	public RedMole(Context ctx, int[] holeAttr) {
		int diffX = 20;
		int diffY = 20;
		
		context = ctx;
		Resources res = context.getResources();
		X = holeAttr[2];
		Y = holeAttr[3];
		int width = holeAttr[0];
		int height = holeAttr[1];

		image = BitmapFactory.decodeResource(res, R.drawable.red_mole);
		imageHit = BitmapFactory.decodeResource(res, R.drawable.red_mole_hit);
		image = Bitmap.createScaledBitmap(image, width - diffX, height - diffY,
				true);
		imageHit = Bitmap.createScaledBitmap(imageHit, width - diffX, height
				- diffY, true);

		// Example: a 100x80 hole at (0,0) gives Rect(15,15,85,65), which is 5 px inside the scaled
		// bitmap's area.
		bound = new Rect(X + diffX / 2 + 5, Y + diffY / 2 + 5, X + width - diffX / 2 - 5,
				Y + height - diffY / 2 - 5);
		paint = new Paint();
		// A transparent color makes anything drawn with this paint invisible.
		paint.setColor(Color.TRANSPARENT);
	}

}
