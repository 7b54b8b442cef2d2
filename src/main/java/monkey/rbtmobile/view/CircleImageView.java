/*
 * Draws the view's drawable as a circle, scaled to cover the view, with an optional ring border.
 * The constructor reads the border attributes once into the border fields and the border paint.
 * Each onDraw converts the drawable with toBitmap, builds a shader that centre-crops it, fills the
 * circle and then strokes the border.
 */
package monkey.rbtmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import monkey.rbtmobile.R;

/**
 * 圆形图片，可带边框（border_width、border_color、border_overlay）
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw; only its shader is replaced each frame.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	/**
	 * When true, the image fills the whole circle and the border is painted over its outer band.
	 * When false, the image radius shrinks by borderWidth so the border sits outside it.
	 */
	private boolean borderOverlay;

	public CircleImageView(Context context) {
		// With null attrs, obtainStyledAttributes yields the defaults: width 0, black and no
		// overlay, so no border is drawn.
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is as wide as borderWidth and is centred on radius outer - borderWidth/2, so
		// it covers exactly the band from outer - borderWidth to outer.
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		// With no drawable, nothing is drawn, not even the border.
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the smaller side, so the circle fits. For a 200x100 view: cx 100, cy 50, outer 50;
		// with borderWidth 4 and no overlay, the image radius is 46.
		float outer = Math.min(cx, cy);
		float radius = borderOverlay ? outer : outer - borderWidth;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Taking the larger ratio covers the view (centre-crop). For a 50x50 bitmap in a 200x100
		// view, scale is max(4, 2) = 4, giving 200x200. The translation is then (100 - 100, 50 -
		// 100) = (0, -50), which centres it.
		float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// For outer 50 and width 4, the stroke is centred on radius 48 and spans 46 to 50.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is rasterized into a new ARGB
	 * bitmap on every call, and so on every draw.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so the size is clamped to at least 2
		// pixels per side.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must be set before draw, or the drawable would not fill the new bitmap.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
