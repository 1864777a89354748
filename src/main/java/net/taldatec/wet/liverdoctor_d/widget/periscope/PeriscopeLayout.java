/*
 * Animates images that float up from the bottom centre of a RelativeLayout along random cubic
 * Bézier paths, and removes each image when its animation ends. init loads nine drawables and
 * three LayoutParams once. onMeasure stores the measured size, and addHeart and addHeart2 need
 * that size before they run, because the start and control points are derived from it. Each call
 * adds a new ImageView and builds an AnimatorSet through getAnimator: a fade-and-scale entry, then
 * a 3000 ms BezierEvaluator path that BezierListener applies to the view. AnimEndListener then
 * takes the view away, and the interpolator, image, control points and end x all come from one
 * shared Random.
 */
package net.taldatec.wet.liverdoctor_d.widget.periscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * 定义的animation动画的贝塞尔曲线布局控件
 */
public class PeriscopeLayout extends RelativeLayout {
	/**
	 * Indices 0–7 alternate small (even) and large (odd) images for addHeart; index 8 is used only
	 * by addHeart2.
	 */
	private Drawable[] drawables;// 点赞图片
	/**
	 * Only the blue images' intrinsic sizes are kept, so every small image and every large image
	 * is laid out and positioned at the blue sizes.
	 */
	private int blueSmallHeight, blueSmallWidth;
	private int blueHeight, blueWidth;
	private int myZanHeight, myZanWidth;
	private RelativeLayout.LayoutParams blueSmallParams, blueParams,myZanParams;
	private Interpolator[] interpolators;
	/**
	 * Both stay 0 until the first measure pass; getPointF and the Bézier start point read them.
	 */
	private int mWidth;// 控件宽度
	private int mHeight;// 控件高度
	// 四种动画控制器
	private Interpolator linear = new LinearInterpolator();
	private Interpolator accelerate = new AccelerateInterpolator();
	private Interpolator decelerate = new DecelerateInterpolator();
	private Interpolator accelerateDecelerate = new AccelerateDecelerateInterpolator();
	private Random random = new Random();

	public PeriscopeLayout(Context context) {
		super(context);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * 监听完成后移除贝塞尔曲线点赞图片
	 */
	private class AnimEndListener extends AnimatorListenerAdapter {
		private View target;

		public AnimEndListener(View target) {
			super();
			this.target = target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// removeView is the enclosing layout's method, and this listener is added to the whole
			// set, so the view stays until both the entry and the Bézier stage have ended.
			removeView(target);
		}

	}

	/**
	 * 加载属性，设置参数
	 */
	private void init() {

		/**
		 * 初始化drawables存放点赞图片,小图在(0,2,4,6),大图在(1,3,5,7),我的点赞图片在8
		 */
		drawables = new Drawable[9];
		Drawable blueSmall = getResources().getDrawable(R.drawable.ic_live_zan_blue_s);
		Drawable blue = getResources().getDrawable(R.drawable.ic_live_zan_blue);
		
		Drawable pinkSmall = getResources().getDrawable(R.drawable.ic_live_zan_pink_s);
		Drawable pink = getResources().getDrawable(R.drawable.ic_live_zan_pink);
		
		Drawable orangeSmall = getResources().getDrawable(R.drawable.ic_live_zan_orange_s);
		Drawable orange = getResources().getDrawable(R.drawable.ic_live_zan_orange);
		
		Drawable lightBlueSmall = getResources().getDrawable(R.drawable.ic_live_zan_light_blue_s);
		Drawable lightBlue = getResources().getDrawable(R.drawable.ic_live_zan_light_blue);
		
		Drawable myZan = getResources().getDrawable(R.drawable.ic_live_my_zan);
		
		

		drawables[0] = blueSmall;
		drawables[1] = blue;
		drawables[2] = pinkSmall;
		drawables[3] = pink;
		drawables[4] = orangeSmall;
		drawables[5] = orange;
		drawables[6] = lightBlueSmall;
		drawables[7] = lightBlue;
		drawables[8] = myZan;

		blueSmallHeight = blueSmall.getIntrinsicHeight();
		blueSmallWidth = blueSmall.getIntrinsicWidth();
		blueHeight = blue.getIntrinsicHeight();
		blueWidth = blue.getIntrinsicWidth();
		
		myZanHeight = myZan.getIntrinsicHeight();
		myZanWidth = myZan.getIntrinsicWidth();
		
		
		
		/*初始化blueSmallParams,blueParams,告诉父布局如何存放图片，这里告诉父布局 这里的图片居中并紧贴底部，
		防止开始图片出现偏离和晃动。*/
		blueSmallParams = new RelativeLayout.LayoutParams(blueSmallWidth, blueSmallHeight);
		// Centre-bottom placement matches the Bézier start point ((mWidth-a)/2, mHeight-b), so the
		// first setX/setY does not visibly move the view.
		blueSmallParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		blueSmallParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		blueParams = new RelativeLayout.LayoutParams(blueWidth, blueHeight);
		blueParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		blueParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		myZanParams = new RelativeLayout.LayoutParams(myZanWidth, myZanHeight);
		myZanParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		myZanParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		/**
		 * 初始化interpolators存储四种动画动画控制器
		 */
		interpolators = new Interpolator[4];
		interpolators[0] = linear;
		interpolators[1] = accelerate;
		interpolators[2] = decelerate;
		interpolators[3] = accelerateDecelerate;
	}

	/**
	 * 测量后获取控件宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}

	public void addHeart() {
		/*随机选取drawables中前8张图片之一，表示当前随机的点赞图片*/
		 int index = random.nextInt(8);
		// Even indices are small images and odd ones are large: index 5 gives 1, so blueParams and
		// size selector 2 are used.
		int layoutindex = index % 2;// 判断图片是蓝色大图片还是蓝色小图片
		Animator animator = null;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(drawables[index]);
		if (layoutindex == 0) {
			imageView.setLayoutParams(blueSmallParams);
			addView(imageView);
			// The second argument picks the width/height pair in getBezierValueAnimator: 1 small,
			// 2 large, 3 the addHeart2 image.
			animator = getAnimator(imageView, 1);
		} else {
			imageView.setLayoutParams(blueParams);
			addView(imageView);
			animator = getAnimator(imageView, 2);
		
		}
		animator.addListener(new AnimEndListener(imageView));
		animator.start();
	
	}
	
	
	       /**
	        * Same flow as addHeart, but always with drawables[8], myZanParams and size selector 3.
	        */
	       public void addHeart2() {
			/*使用我的点赞图片*/
			Animator animator = null;
			ImageView imageView = new ImageView(getContext());
			imageView.setImageDrawable(drawables[8]);
			imageView.setLayoutParams(myZanParams);
			addView(imageView);
			animator = getAnimator(imageView, 3);
			animator.addListener(new AnimEndListener(imageView));
				animator.start();
		
		}


	/**
	 * @param target
	 * @return 
	 * 获取一个Animation，其中包含了渐显渐隐和缩放效果，还包括位置变换效果
	 */
	private Animator getAnimator(View target,int index) {
		AnimatorSet enter = getEnterAnimtor(target);//设置图片动画效果	
		ValueAnimator bezierValueAnimator = getBezierValueAnimator(target,index);//设置属性动画和设置动画更新监听
		
	
		AnimatorSet set = new AnimatorSet();

		set.playSequentially(enter);//开始先播放进入效果
		// The Bézier animator starts when enter ends, so an image fades in at the bottom for 500
		// ms before travelling for 3000 ms.
		set.playSequentially(enter,bezierValueAnimator);//再播放贝塞尔曲线动画
	
		
		// AnimatorSet.setInterpolator applies to every child, so this random pick replaces the
		// LinearInterpolator set in getEnterAnimtor and also shapes the Bézier timing.
		set.setInterpolator(interpolators[random.nextInt(4)]);
		set.setTarget(target);
		return set;

	}

	/**
	 * @param target
	 * @return
	 * 设置图片出现时 渐显和缩放动画
	 */
	private AnimatorSet getEnterAnimtor(View target) {
		// Alpha and both scales grow from 0.2 to 1 together; by default scaling pivots on the
		// view's centre.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(500);
		enter.setInterpolator(new LinearInterpolator());
		enter.playTogether(alpha, scaleX, scaleY);
		enter.setTarget(target);
		return enter;
	}

	/**
	 * @param target
	 * @return
	 * 设置贝塞尔曲线动画效果和贝塞尔曲线动画更新监听器
	 */
	private ValueAnimator getBezierValueAnimator(View target,int index) {
		// Any other index leaves a and b at 0, putting the start at (mWidth/2, mHeight).
		int a =0 ,b=0;
		if(index==2){
			a = blueWidth;
			b = blueHeight;
		}else if(index==1){
			a = blueSmallWidth;
			b = blueSmallHeight;
		}else if (index==3) {
			a = myZanWidth;
			b = myZanHeight;
		}
		// Integer maths: with mWidth 1080, mHeight 1500 and a 60×60 image, the start is (510,
		// 1440), the top-left corner that centres the image on the bottom edge.
		final PointF pointF0 = new PointF((mWidth-a)/2, (mHeight - b));// 贝塞尔曲线的起点，居中下方
		// pointF1 takes its y from the upper half (ratio 2) and pointF2 from the full height; both
		// take a random x.
		PointF pointF1 = getPointF(2);
		PointF pointF2 = getPointF(1);
		// The path ends on the top edge with x in [0, getWidth()); Random.nextInt rejects a bound
		// of 0, so the view needs a non-zero width.
		PointF pointF3 = new PointF(random.nextInt(getWidth()), 0);//定义终点，型如[0,getWidth()]
		BezierEvaluator evaluator = new BezierEvaluator(pointF1, pointF2);
		/*定义属性动画，返回一个贝塞尔动画PointF，内部控制点是pointF1和pointF2,动画开始点pointF0，结束点为pointF3*/
		ValueAnimator animator = ValueAnimator.ofObject(evaluator, pointF0, pointF3);
		animator.addUpdateListener(new BezierListener(target));//设置动画更新监听
		animator.setTarget(target);
		animator.setDuration(3000);
		return animator;
	}

	/**
	 * @param ratio 高度的除数
	 * @return 
	 * 生成控制点，x范围为[0,mWidth-30)，y范围为[0,mHeight-50)/ratio
	 */
	private PointF getPointF(int ratio) {
		PointF pointF = new PointF();
		// Random.nextInt throws for a non-positive bound, so the layout must be measured wider
		// than 30 px and taller than 50 px before addHeart or addHeart2 runs.
		pointF.x = random.nextInt((mWidth - 30));//-30防止控制点过于靠边
		// The division follows the draw: with mHeight 1500 and ratio 2, nextInt(1450) gives
		// 0–1449, so y is 0–724.
		pointF.y = random.nextInt((mHeight - 50)) / ratio;
		return pointF;

	}

	/**
	 * Each instance serves one animator and one view, and moves that view on every frame.
	 */
	private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

		private View target;

		public BezierListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
		/*每当贝塞尔曲线更新是控制动画属性*/
			// 获取当前点坐标
			PointF pointF = (PointF) animation.getAnimatedValue();
			// 更新坐标
			target.setX(pointF.x);
			// setX/setY place the view's top-left corner and override its layout position; alpha
			// then falls from 1 to 0 as the fraction reaches 1, so the image is invisible when it
			// arrives at the top.
			target.setY(pointF.y);
			// 动画过程逐渐变得透明
			target.setAlpha(1 - animation.getAnimatedFraction());
		}

	}

}
