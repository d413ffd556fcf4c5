/*
 * Reports the on-screen size of the drawable by multiplying its intrinsic width or height by the
 * matching scale entry of the view's image matrix.
 */
package telnefen.android.blowingup;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells the size, in pixels, at which its drawable is drawn.
 */
public class SizeAwareImageView extends ImageView {

	public SizeAwareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * For example, a drawable 200 px wide under a matrix scale of 1.5 gives 300; the int cast
	 * drops any fraction. A drawable must be set.
	 */
	public int getScaledWidth() {
		return (int) (getDrawable().getIntrinsicWidth() * getImageScale(Matrix.MSCALE_X));
	}

	public int getScaleHeight() {
		return (int) (getDrawable().getIntrinsicHeight() * getImageScale(Matrix.MSCALE_Y));
	}

	/**
	 * Copies the 3x3 matrix into nine floats and returns one entry; translation entries are never
	 * read.
	 */
	private float getImageScale(int index) {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		return values[index];
	}
}
