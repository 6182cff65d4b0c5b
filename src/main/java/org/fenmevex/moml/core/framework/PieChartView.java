/*
 * Draws the first data series as a vertically squashed pie whose slices grow clockwise from the
 * top as animation progress rises. Each slice spans its value's share of the non-NaN total. Once
 * progress reaches 1, the stacked shadow rim is rendered into a cached bitmap. Slices, highlights,
 * an idle sweep and percentage labels are then layered over it. A touch-down maps the point to a
 * slice by angle, selects it (pushing it outward) and starts a background SliceFlashTask. That
 * task toggles the slice's selected flag and requests repaints through scheduleRedraw, whose
 * pending flag InvalidateTask clears on the handler's thread.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PieChartView extends ChartView{
	/**
	 * Index of the slice drawn pushed out from the center; -1 means none.
	 */
	private int selectedSlice = -1;
	/**
	 * Holds the shadow rim rendered at full progress; it is reused while cacheValid is true and
	 * its size still matches the size onDraw needs.
	 */
	Bitmap cachedBitmap;
	/**
	 * Cleared on selection changes, animation restarts and size changes so the next full-progress
	 * onDraw re-renders the rim.
	 */
	boolean cacheValid;
	/**
	 * Fraction of the pie's height used as the count of one-pixel shadow layers, e.g. 0.1 of a
	 * 300-pixel pie gives 30 layers.
	 */
	Float innerRadiusRatio = 0.1f;
	/**
	 * Vertical squash applied to the canvas in onDraw; touch y values are divided by it so hit
	 * testing happens in unsquashed coordinates.
	 */
	Float yScale = 0.8f;
	/**
	 * Created with no looper argument, so it posts to the constructing thread's looper, letting
	 * the flash thread request repaints there.
	 */
	Handler handler;
	/**
	 * Volatile because the flash thread sets it and the handler's thread clears it.
	 */
	volatile boolean invalidatePending;
	public PieChartView(Context context) {
		super(context);
		handler = new Handler();
		paints.labelPaint.setColor(Color.rgb(0, 0, 0));
		setLayoutMode(LAYOUT_LEGEND_SIDE);
		setGridVisible(false);
	}
	/**
	 * Centers the largest square inside rect after truncating its size to whole pixels, e.g. a
	 * 400x300 rect at left 0 gives left 50, right 350, with the top unchanged.
	 */
	private RectF toSquare(RectF rect){
		RectF square = new RectF();
		
		int width = (int) rect.width();
		int height = (int) rect.height();
		
		int edge = Math.min(width, height);
		
		square.left = rect.left + (width - edge) / 2;
		square.top = rect.top + (height - edge) / 2;
		square.right = square.left+edge; 
		square.bottom = square.top+edge;
		return square;
	}
	/**
	 * Posts at most one InvalidateTask while a previous one is still waiting, so rapid flash
	 * toggles don't flood the queue.
	 */
	void scheduleRedraw() {
		if ( invalidatePending == false ) {
			invalidatePending = true;
			handler.post(new InvalidateTask(this));
		}
	}

	/**
	 * Blocks the calling thread for delay plus trailingDelay milliseconds: it sets the item's
	 * selected flag, which onDraw paints with selectionPaint, then clears it again.
	 */
	void flashSlice(int index, long delay, long trailingDelay){
		// briefly turn the slice highlight on, then off again
		try{
			ChartItem item = items.get(index);
			if(null != item){
				item.selected = true;
				
				scheduleRedraw();
				Thread.sleep(delay);
				item.selected = false;
				scheduleRedraw();
				Thread.sleep(trailingDelay);
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the slice under a view point, or -1 when there is no data, the point lies outside
	 * the pie's square, or it falls exactly on a slice boundary, since both comparisons are
	 * strict.
	 */
	int findSliceIndex(float x, float y){
		if(series.size() == 0 || series.get(0).points.size() == 0){
			return -1;
		}
		ArrayList<DataPoint> points = series.get(0).points;
		RectF chartRect = new RectF();
		RectF legendRect = new RectF();
		RectF axisRect = new RectF();
		computeLayout(chartRect, legendRect, axisRect);
		RectF square = toSquare(chartRect);
		y = y/yScale;
		if(square.contains(x, y) == false){
			return -1;
		}
		// atan2 gives -180 ~ 180 degrees measured from the top; negative angles are shifted into 0 ~ 360.
		double radian = Math.atan2(x-square.centerX(), -(y-square.centerY()));
		double degree = radian * 180 / Math.PI;
		if(degree < 0)
			degree += 360;
		Log.d("chart", "degree:"+degree);
		// find the select index
		float dataRange = updateRange();		
		float sumAngle = 0.0f;
		for(int n=0; n<points.size(); n++){
			DataPoint p = points.get(n);
			if(Float.isNaN(p.value))
				continue;
			float angle = p.value / dataRange * 360.0f;
			if(degree > sumAngle && degree < sumAngle + angle){
				return n;
			}
			sumAngle += angle;
		}
		return -1;
	}
	
	/**
	 * Invalidates the cache because the selected slice's rim is drawn offset; -1 clears the
	 * selection.
	 */
	void setSelectedIndex(int index){
		cacheValid = false;
		selectedSlice = index;
		invalidate();
	}
	
	DataPoint getSlice(int n){
		if(series.size() == 0){
			return null;
		}
		ArrayList<DataPoint> points = series.get(0).points;
		if(n < 0 || n >= points.size()){
			return null;
		}
		return points.get(n);
	}
	
	/**
	 * Sums the non-NaN values of the first series; returns 0 when there is no series or no point.
	 */
	private float updateRange(){
		float total = 0.0f;
		if(series.size() == 0 || series.get(0).points.size() == 0)
			return total;
		ArrayList<DataPoint> points = series.get(0).points;
		
		
		for(int n=0; n<points.size(); n++){
			DataPoint p = points.get(n);
			if(Float.isNaN(p.value) == false)
				total += p.value;
		}
		return total;
	}

	@Override
	public void startAnimation(){
		// Dropping the cache makes the rim redraw as the slices grow again.
		cacheValid = false;
		super.startAnimation();
	}
	
	@Override
	protected void onLayout(boolean bChanged, int posX, int posY, int sizeX, int sizeY){
		super.onLayout(bChanged, posX, posY, sizeX, sizeY);
	}
	
	/**
	 * Ignores indices without a point, including -1 from a missed touch; the flash runs on its own
	 * thread because flashSlice sleeps.
	 */
	void startFlash(int n){
		if(getSlice(n) == null){
			return;
		}
		Thread t = new Thread(new SliceFlashTask(this).withSliceIndex(n));
		t.start();
	}
	
	@Override
	protected void onDraw(Canvas surface){

		Canvas c = surface;
		RectF leftRect = new RectF();
		RectF chartRect = new RectF();
		RectF legendRect = new RectF();
		computeLayout(chartRect, leftRect, legendRect);
		drawBars(surface, leftRect);
		
		if(series.size() == 0 || series.get(0).points.size() == 0)
			return;

		// the cache bitmap is sized from the full layout rect
		RectF layoutRect = chartRect;
		// to make chartRect as square
		chartRect = toSquare(chartRect);
		
		if(chartRect.width() < 0 || chartRect.height() < 0)
			return;
		
		ArrayList<DataPoint> points = series.get(0).points;
		
		// Squashes only the surface canvas; the cache canvas created below is unscaled, and its
		// bitmap gets squashed when blitted onto the surface.
		c.scale(1.0f, yScale);

		float total = updateRange();
		
		// Distance a selected slice moves outward, e.g. 20 for a 300-pixel pie.
		float depth = chartRect.width() / 15.0f;
		
		int indepth = (int)(chartRect.height()*innerRadiusRatio);
		int cacheWidth = (int)layoutRect.right;
		// The cache reaches from the origin to the layout rect's lower right, plus room below for
		// the shadow layers and a selected slice's offset.
		int cacheHeight = (int) (layoutRect.bottom+indepth+depth);
		if(null != cachedBitmap){
			if(cacheWidth != cachedBitmap.getWidth() || cacheHeight != cachedBitmap.getHeight())
				cacheValid = false;
		}
		
		// The rim goes into the cache only at full progress; while animating, it is drawn straight
		// onto the surface on every frame.
		if(cacheValid == false){
			if(progress == 1.0f){
				cacheValid = true;
				if(null != cachedBitmap){
					if(cacheWidth != cachedBitmap.getWidth() || cacheHeight != cachedBitmap.getHeight()){
						cachedBitmap.recycle();
						cachedBitmap = null;
					}
				}
				if(null == cachedBitmap)
					cachedBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
				// Clears to transparent so a reused bitmap keeps no old rim.
				cachedBitmap.eraseColor(0);
				c = new Canvas(cachedBitmap);
			}
			// draw inner part ( shadow )
			for(int s = indepth; s > 0; s--){
				float sweepAngle = 270.0f;
				
				for(int n = 0; n<series.get(0).points.size(); n++){
					DataPoint p = series.get(0).points.get(n);
					ChartItem item = items.get(n);
					
					if(Float.isNaN(p.value))
						continue;
					RectF adjustedChartRect = new RectF(chartRect);
					float startAngle = p.value / total * 360.0f;
					if(n == this.selectedSlice && progress == 1.0f){
						// adjust the position.
						double radian = ((sweepAngle-270.0f)+startAngle/2.0f) / 180.0f * Math.PI;
						float dx = (float) Math.sin(radian) * depth;
						float dy = -depth * (float) Math.cos(radian);
						adjustedChartRect.offset(dx, dy);
					}
					RectF sideRect = new RectF(adjustedChartRect);
					sideRect.offset(s/30, s);	// 3d
										
					// Draws only the part of the slice already swept by progress, capped at the
					// slice's own angle.
					if(progress * 360.0f > sweepAngle - 270.0f){
						c.drawArc(sideRect, sweepAngle, Float.valueOf(Math.min(startAngle, (progress * 360.0f - (sweepAngle-270.0f)))), true, item.highlightPaint);
					}
					sweepAngle += startAngle;
				}
			}
		}

		if(cacheValid){
			surface.drawBitmap(cachedBitmap, 0, 0, null);
		}
		
		// draw slices
		float sweepAngle = 270.0f;
		for(int n = 0; n<points.size(); n++){
			DataPoint p = points.get(n);
			ChartItem item = items.get(n);
			
			if(Float.isNaN(p.value))
				continue;
			
			float startAngle = p.value / total * 360.0f;
			RectF adjustedChartRect = new RectF(chartRect);
			if(n == this.selectedSlice && progress == 1.0f){
				// adjust the position.
				double radian = ((sweepAngle-270.0f)+startAngle/2.0f) / 180.0f * Math.PI;
				float dx = (float) Math.sin(radian) * depth;
				float dy = -depth * (float) Math.cos(radian);
				adjustedChartRect.offset(dx, dy);
			}
			
			if(progress * 360.0f - (sweepAngle-270.0f) >= 0){
				float internalAngle = Math.min(startAngle, progress*360.0f - (sweepAngle-270.0f));
				surface.drawArc(adjustedChartRect, sweepAngle, internalAngle, true, item.fillPaint);
				// nextColor yields the selected index, so only the selected slice gets the outline
				// stroke.
				if(progress == 1.0f && nextColor() == n){
					surface.drawArc(adjustedChartRect, sweepAngle, internalAngle, true, item.strokePaint);
				}
				if(item.selected){
					surface.drawArc(adjustedChartRect, sweepAngle, internalAngle, true, paints.selectionPaint);
				}
			}
			// Draws a fan of lines trailing the angle 360 * idleProgress by up to 30 degrees,
			// fading from alpha 155, only in the slice holding that angle; the step is 180 / pie
			// width degrees, e.g. 0.6 for 300 pixels.
			if(idleProgress > 0 && idleProgress < 1){
				float degree = 360 * idleProgress;
				for(float minus = 0; minus < 30; minus += 180.0f / chartRect.width()){
					Float angle = (degree - minus);
					if(degree < (sweepAngle-270.0f) || degree >= (sweepAngle+startAngle-270.0f)){
						continue;
					}
					float leg = adjustedChartRect.width() / 2;
					float in_dx = (float) Math.sin(angle/180.0f*Math.PI) * leg;
					float in_dy = -leg * (float) Math.cos(angle/180.0f*Math.PI);
					paints.selectionPaint.setAlpha((int) (155 * (30 - minus)/30.0f));
					surface.drawLine(adjustedChartRect.centerX(), adjustedChartRect.centerY(), adjustedChartRect.centerX()+in_dx, adjustedChartRect.centerY()+in_dy, paints.selectionPaint);
				}
				// Leaves selectionPaint at alpha 128, not at the fan's last alpha, for later
				// selection fills.
				paints.selectionPaint.setAlpha(128);
			}
			sweepAngle += startAngle;
		}
		
		// Labels get a separate pass after all slices so that no later slice covers them.
		sweepAngle = 270.0f;
		for(int n = 0; n<points.size(); n++){
			DataPoint p = points.get(n);
			if(Float.isNaN(p.value))
				continue;
			
			float startAngle = p.value / total * 360.0f;
			RectF adjustedChartRect = new RectF(chartRect);
			if(n == this.selectedSlice && progress == 1.0f){
				// adjust the position.
				double radian = ((sweepAngle-270.0f)+startAngle/2.0f) / 180.0f * Math.PI;
				float dx = (float) Math.sin(radian) * depth;
				float dy = -depth * (float) Math.cos(radian);
				adjustedChartRect.offset(dx, dy);
			}
			
			// text
			if(progress*360.0f - (sweepAngle-270) >= 0){
				Float angle = Math.min(startAngle, progress*360.0f - (sweepAngle-270));
				// A label appears only once its slice is fully swept.
				if(progress == 1.0 || angle >= startAngle){
					float ratio = p.value/total;
					if(ratio >= 0.01f){
						// Labels sit at two thirds of the pie's radius along the slice's middle
						// angle.
						float radius = adjustedChartRect.width() / 2.0f * 2 / 3.0f;
						float text_offset_x =  adjustedChartRect.centerX() + radius * (float) Math.sin(((sweepAngle-270.0f)+startAngle/2.0f)/180.0f * Math.PI);
						float text_offset_y =  adjustedChartRect.centerY() - radius * (float) Math.cos(((sweepAngle-270.0f)+startAngle/2.0f)/180.0f * Math.PI);
						// Grows with the slice's share, from width/30 up to 7 * width/30; e.g. a
						// quarter slice in a 300-pixel pie gives 10 * 2.5 = 25.
						float textSize = (adjustedChartRect.width()/30.0f) * (startAngle / 360.0f * 6.0f + 1.0f);
						// Rounds the share to the nearest percent, e.g. 45 degrees gives 12.5 +
						// 0.5, truncated to 13.
						String text = (String.valueOf((int)(0.5+(100 * startAngle / 360.0f)))+"%");
						// Moves the baseline down by half the text size so the text sits roughly
						// centered on the point.
						text_offset_y += textSize/2.0f;
						paints.labelPaint.setTextSize(textSize);	
						paints.labelShadowPaint.setTextSize(textSize);	
						surface.drawText(text, text_offset_x+1.0f, text_offset_y+2.0f, paints.labelShadowPaint);
						surface.drawText(text, text_offset_x, text_offset_y, paints.labelPaint);						
					}
				}
			}
			sweepAngle += startAngle;
		}
	}

	/**
	 * Returns the selected slice index, or -1 when none is selected.
	 */
	int nextColor(){
		if(selectedSlice != -1)
			return selectedSlice;
		return -1;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			int index = findSliceIndex(event.getX(), event.getY());
			setSelectedIndex(index);
			startFlash(index);
		}
		
		return super.onTouchEvent(event);
	}

}
