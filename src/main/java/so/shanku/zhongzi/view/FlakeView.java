package so.shanku.zhongzi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * 红包雨：一组红包从顶部不停地旋转飘落
 */
public class FlakeView extends View {
	/**
	 * 红包图片
	 */
	private Bitmap flakeBitmap;
	/**
	 * 红包数量
	 */
	private int numFlakes;
	/**
	 * 所有飘落的红包
	 */
	private ArrayList<Flake> flakes = new ArrayList<Flake>();
	/**
	 * 驱动每一帧的动画
	 */
	private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	/**
	 * 上一帧的时间
	 */
	private long prevTime;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Random random = new Random();

	public FlakeView(Context context) {
		super(context);
		flakeBitmap = createFlakeBitmap(DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context, 40));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Motion uses real elapsed time rather than the animator fraction, so speeds stay
				// in pixels per second at any frame rate; for example, 200 px/s over a 50 ms frame
				// moves 10px.
				long nowTime = System.currentTimeMillis();
				float secs = (nowTime - prevTime) / 1000f;
				prevTime = nowTime;
				for (Flake flake : flakes) {
					flake.y += flake.speed * secs;
					// 落出底部后回到顶部重新飘落
					if (flake.y > getHeight()) {
						// Restarting one flake-height above the top lets it slide back in instead
						// of popping into view.
						flake.y = -flake.height;
					}
					flake.rotation += flake.rotationSpeed * secs;
				}
				invalidate();
			}
		});
		// The infinite repeat keeps updates coming; the 3000 ms duration does not affect how fast
		// flakes move.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
	}

	/**
	 * 添加红包，在视图有了尺寸后才会摆放
	 */
	public void addFlakes(int quantity) {
		numFlakes += quantity;
		// With zero width there is nothing to place the flakes against; onSizeChanged creates all
		// numFlakes of them once the view is laid out.
		if (getWidth() > 0) {
			for (int i = 0; i < quantity; ++i) {
				flakes.add(createFlake());
			}
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 尺寸变化后按新的宽度重新摆放全部红包
		flakes.clear();
		for (int i = 0; i < numFlakes; ++i) {
			flakes.add(createFlake());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resetting the clock here keeps the first frame from jumping by the whole time the view
		// spent detached.
		prevTime = System.currentTimeMillis();
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Flake flake : flakes) {
			canvas.save();
			// Moving the origin to the flake's center makes rotation and scaling pivot there, and
			// the bitmap is then drawn centered on that point.
			canvas.translate(flake.x + flake.width / 2, flake.y + flake.height / 2);
			canvas.rotate(flake.rotation);
			canvas.scale(flake.scale, flake.scale);
			canvas.drawBitmap(flakeBitmap, -flakeBitmap.getWidth() / 2f, -flakeBitmap.getHeight() / 2f, paint);
			canvas.restore();
		}
	}

	/**
	 * 在视图宽度内随机生成一个红包
	 */
	private Flake createFlake() {
		Flake flake = new Flake();
		flake.scale = 0.5f + random.nextFloat() * 0.7f;
		flake.width = flakeBitmap.getWidth() * flake.scale;
		flake.height = flakeBitmap.getHeight() * flake.scale;
		// Math.max keeps the random range at least 1 when the view is narrower than the flake.
		flake.x = random.nextFloat() * Math.max(getWidth() - flake.width, 1);
		// 初始位置在顶部之上，依次落入
		flake.y = -flake.height - random.nextFloat() * getHeight();
		// Speeds fall in 150–400 px/s, starting angles in −90..90 degrees, and spin in −45..45
		// degrees per second; scale above is 0.5..1.2.
		flake.speed = 150 + random.nextFloat() * 250;
		flake.rotation = random.nextFloat() * 180 - 90;
		flake.rotationSpeed = random.nextFloat() * 90 - 45;
		return flake;
	}

	/**
	 * 画一个红包的图片
	 */
	private Bitmap createFlakeBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = width / 8f;
		p.setColor(0xFFE53935);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, p);
		p.setColor(0xFFC62828);
		canvas.drawRoundRect(new RectF(0, 0, width, height / 3f), radius, radius, p);
		p.setColor(0xFFFFD54F);
		canvas.drawCircle(width / 2f, height / 3f, width / 6f, p);
		return bitmap;
	}

	/**
	 * 单个红包的位置、大小和运动参数
	 */
	private static class Flake {
		float x, y;
		float width, height;
		float scale;
		float speed; // 每秒下落的像素
		float rotation; // 当前角度
		float rotationSpeed; // 每秒旋转的角度
	}
}
