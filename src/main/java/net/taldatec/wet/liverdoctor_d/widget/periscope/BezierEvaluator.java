/*
 * Computes points on a cubic Bézier curve for a property animator, with the two control points
 * fixed at construction and the start and end points supplied by the animator on each frame.
 */
package net.taldatec.wet.liverdoctor_d.widget.periscope;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF>{
	private PointF control1,control2;

	
	
	public BezierEvaluator(PointF control1, PointF control2) {
		super();
		this.control1 = control1;
		this.control2 = control2;
	}



	@Override
	public PointF evaluate(float t, PointF startValue, PointF endValue) {
		 // Weights are (1-t)^3, 3(1-t)^2·t, 3(1-t)·t^2 and t^3, which sum to 1; at t = 0.5 they
		 // are 1/8, 3/8, 3/8 and 1/8, so mid-animation the control points pull hardest.
		 float timeLeft= 1.0f - t;  
	        PointF point = new PointF();//结果  
	  
	        point.x += (timeLeft * timeLeft * timeLeft) * (startValue.x);//起点的x   
	        point.x += 3 * (timeLeft * timeLeft) * t * (control1.x);//第一个控制点  
	        point.x += 3 * timeLeft * (t * t) * (control2.x);//第二个控制点  
	        point.x += (t * t * t) * (endValue.x);  
	        point.y += (timeLeft * timeLeft * timeLeft) * (startValue.y);//Y元素  
	        point.y += 3 * (timeLeft * timeLeft) * t * (control1.y);  
	        point.y += 3 * timeLeft * (t * t) * (control2.y);  
	        point.y += (t * t * t) * (endValue.y);  
	  
	        return point;  
	}
	
	
}
