/*
 * Maps animation progress t through a cubic Hermite curve defined by start and end values and
 * tangents. An Android animation can then move between two values with chosen slopes at each end.
 */
package com.health.lab.drink.water.tracker;

import android.view.animation.Interpolator;

public class HermiteInterpolator implements Interpolator
{
	private float startValue;
	private float endValue;
	private float startTangent;
	private float endTangent;
	
	public HermiteInterpolator(float startValue,float endValue,float startTangent,float
			endTangent){
		this.startValue=startValue;
		this.endValue=endValue;
		this.startTangent=startTangent;
		this.endTangent=endTangent;
	}
	
	@Override
	public float getInterpolation(float t){
		// At t=0 only h1 is 1, so the result is startValue. At t=1 only h2 is 1, so the result is
		// endValue. The tangents shape the curve in between, and t is not clamped to 0..1.
		float v=startValue*calculateHermite1(t)+startTangent*calculateHermite3(t)+
				endValue*calculateHermite2(t)+endTangent*calculateHermite4(t);
		return v;
	}
	
	// h1(t) = 2t^3 - 3t^2 + 1
	private float calculateHermite1(float t){
		return 2*(t*t*t)-3*(t*t)+1;
	}
	
	// h2(t) = -2t^3 + 3t^2
	private float calculateHermite2(float t){
		return -2*(t*t*t)+3*(t*t);
	}
	
	// h3(t) = t^3 - 2t^2 + t
	private float calculateHermite3(float t){
		return t*t*t-2*t*t+t;
	}
	
	// h4(t) = t^3 - t^2
	private float calculateHermite4(float t){
		return t*t*t-t*t;
	}
}
