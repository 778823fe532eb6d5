/*
 * Converts a list of coordinates into a smoothed pixel-space Path and strokes it with a
 * round-capped, anti-aliased paint. The constructor that takes a PathEffect applies that effect
 * once and has no animation. The constructor without it builds a set of dash effects and starts a
 * Handler loop that swaps them every 50 ms, giving a moving dash. Visibility changes start and
 * stop that loop, and the drawable's bounds are always recomputed from the path itself.
 */
package com.galrivo.android.map.view.drawables.path;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.galrivo.android.map.controller.MapBoundsException;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.android.map.view.drawables.BaseDrawable;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;

import java.util.ArrayList;
import java.util.List;

public class PathDrawable extends BaseDrawable {

	protected Paint mPathPaint;
	protected Path mPath;
	protected List<Coordinates> mPathPointList;
	
	protected boolean mAnimationRunning;
	protected int mDashPathIndex;
	protected List<DashPathEffect> mDashPathEffectList;
	protected Runnable mDashPathChanger;
	protected Handler mHandler;
	
	public static final float SINGLE_LINE_WIDTH = 25f;
	public static final int PATH_ANIMATION_INTERVAL = 50;
	
	@Override
	public boolean setVisible(boolean visible, boolean restart) {

		// hasDashAnimation is true only after the constructor without a PathEffect has run.
		// isVisible() still holds the old value here, because super.setVisible runs last, so only
		// a real change of visibility starts or stops the loop.
		if (hasDashAnimation()) {
			// start or stop dash animation along with visibility
			if (isVisible() && !visible) {
				stopDashAnimation();
			} else if (!isVisible() && visible) {
				startDashAnimation();
			}
		}
		
		return super.setVisible(visible, restart);
	}
	
	public PathDrawable(IndoorMapView indoorMapView,
			List<Coordinates> pathPointList, int pathColor,
			float strokeWidth, PathEffect pathEffect) {

		super(indoorMapView);

		initPaint(pathPointList, pathColor, strokeWidth);

		if (pathEffect != null)
			mPathPaint.setPathEffect(pathEffect);

		// updatePath reads mPathPointList.size() and mIndoorMapView, so the list must be non-null
		// and super must have run first.
		updatePath();
		
		requestRedraw();
	}

	public PathDrawable(IndoorMapView indoorMapView,
			List<Coordinates> pathPointList, int pathColor,
			float strokeWidth) {

		super(indoorMapView);
		
		initPaint(pathPointList, pathColor, strokeWidth);
		
		// Must come before startDashAnimation, which posts mDashPathChanger through mHandler; both
		// are created here. new Handler() binds to the calling thread's Looper.
		initDashAnimation();
		startDashAnimation();
		
		updatePath();
	
		requestRedraw();
	}
	
	private void initPaint(List<Coordinates> pathPointList,
			int pathColor, float pathStrokeWidth) {
		
		mPathPaint = new Paint();
		mPath = new Path();
		
		mPathPointList = pathPointList;

		mPathPaint.setStyle(Style.STROKE);
		mPathPaint.setStrokeWidth(pathStrokeWidth);
		mPathPaint.setStrokeCap(Cap.ROUND);
		mPathPaint.setColor(pathColor);
		mPathPaint.setAntiAlias(true);
		mPathPaint.setDither(true);
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (isVisible()) {
			canvas.drawPath(mPath, mPathPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPathPaint.setAlpha(alpha);
		requestRedraw();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPathPaint.setColorFilter(colorFilter);
		requestRedraw();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public void setPathColor(int pathColor) {
		mPathPaint.setColor(pathColor);
		requestRedraw();
	}

	public void setStrokeWidth(float strokeWidth) {
		mPathPaint.setStrokeWidth(strokeWidth);
		requestRedraw();
	}

	/**
	 * The argument is ignored: bounds always come from the path, so outside code cannot change
	 * them.
	 */
	@Override
	public void setBounds(Rect bounds) {
		updateBounds();
		requestRedraw();
	}

	public synchronized void setPathPointList(List<Coordinates> pathPointList) {
		mPathPointList = pathPointList;
		updatePath();
		requestRedraw();
	}
	
	private void updatePath() {
		Path newPath = new Path();
		PointF lastPoint = null;
		
		// Each point is converted to pixels at call time, so the path has to be rebuilt through
		// setPathPointList whenever the map's pixel mapping changes.
		for (int i = 0; i < mPathPointList.size(); ++i) {
			Coordinates pathPoint = mPathPointList.get(i);
			try {
				PointF thisPoint = mIndoorMapView.getPixelPointFromMercator(
						new Coordinates(pathPoint.getLatitude(), pathPoint.getLongitude())
				);
				// For points A, B, C the path is: moveTo A, lineTo mid(A,B), quadTo with control B
				// to mid(B,C), then the tail lineTo C. Each interior point therefore becomes a
				// rounded corner rather than a sharp one.
				if (i == 0) {
					newPath.moveTo(thisPoint.x, thisPoint.y);
				} else {
					// the path runs through the middle point of each pair of consecutive points
					PointF midPoint = new PointF((lastPoint.x + thisPoint.x) / 2.0f, (lastPoint.y + thisPoint.y) / 2.0f);
					if (i == 1) {
						newPath.lineTo(midPoint.x, midPoint.y);
					} else {
						newPath.quadTo(lastPoint.x, lastPoint.y, midPoint.x, midPoint.y);
					}
				}
				lastPoint = thisPoint;
			} catch (MapBoundsException e) {
				// On a conversion failure the method returns before mPath.set, so the previous
				// path and bounds stay in place.
				e.printStackTrace();
				return;
			}
		}
		
		// add a tail
		if (lastPoint != null) {
			newPath.lineTo(lastPoint.x, lastPoint.y);
		}
		
		// mPath is updated in place, so the Path object that draw uses stays the same.
		mPath.set(newPath);
		
		updateBounds();
	}
	
	private void updateBounds() {
		RectF bounds = new RectF();
		// The bounds cover every point stored in the path, including the quad control points, so
		// they can be larger than the drawn curve.
		mPath.computeBounds(bounds, false);
		
		Rect roundBounds = new Rect();
		bounds.round(roundBounds);
		
		super.setBounds(roundBounds);
	}
	
	private synchronized void startDashAnimation() {
		mAnimationRunning = true;
		mDashPathIndex = -1; // the first tick advances to the first dash effect
		// A delay of 0 runs the first tick on the next pass of the Handler's queue.
		mHandler.postDelayed(mDashPathChanger, 0);
	}
	
	private synchronized void stopDashAnimation() {
		mAnimationRunning = false;
		// Removing the pending callbacks stops the next tick. Clearing the flag also stops a tick
		// that is already running from posting itself again.
		mHandler.removeCallbacks(mDashPathChanger);
	}
	
	private void initDashAnimation() {
		
		mHandler = new Handler();
		mDashPathEffectList = new ArrayList<DashPathEffect>();
		
		float[] intervals = new float[] { SINGLE_LINE_WIDTH, SINGLE_LINE_WIDTH / 2.0f };
		// Phases 0, 5, 10, 15, 20 and 25 give six effects, each with a dash of 25 px and a gap of
		// 12.5 px.
		for (float phase = 0; phase <= SINGLE_LINE_WIDTH; phase += 5) {
			mDashPathEffectList.add(new DashPathEffect(intervals,
					phase));
		}
		
		mDashPathChanger = new Runnable() {
			@Override
			public void run() {
				try {
				
					// The index cycles 0 to 5. Starting at -1 makes the first tick use index 0.
					mDashPathIndex = (mDashPathIndex + 1) % mDashPathEffectList.size();
					mPathPaint.setPathEffect(mDashPathEffectList.get(mDashPathIndex));
					
					requestRedraw();
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The next tick is posted in finally, so an exception in one tick does not
					// stop the loop. Only stopDashAnimation ends it.
					if (mAnimationRunning)
						mHandler.postDelayed(this, PATH_ANIMATION_INTERVAL);
				}
			}
		};
	}
	
	private boolean hasDashAnimation() {
		return mDashPathEffectList != null;
	}
	

}
