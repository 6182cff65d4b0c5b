/*
 * Draws and drives the draggable thumb of a MOMLBaseSwitch. thumbX runs from 0 (off) to the
 * owner's travel distance (on), and dragging keeps it within that range. On release, a quick tap
 * toggles the state, or else the drop position decides it. SwitchThumbHandler then animates the
 * thumb to the chosen edge and the refresh listener is called. The listener must be set before any
 * release.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

public class SwitchThumbView extends View {
	
	final MOMLBaseSwitch owner;
	
	private float downX = 0;
	private long downTime = 0;
	float thumbX = 0;
	private Bitmap bitmap = null;
	private int lastDelta = 0;
	private boolean checked = false;
	Handler handler;
	
	public SwitchThumbView( final MOMLBaseSwitch owner , final Context context, final Bitmap bitmap, final MOMLContext momlc) {
		super( context);
		handler = new SwitchThumbHandler(this );
		this.owner = owner;
		this.bitmap = bitmap;
	}
	
	public void setThumbX(float thumbX){
		this.thumbX = thumbX;
	}
	
	ViewRefreshCallback listener;
	public void setListener(ViewRefreshCallback listener){
		this.listener = listener;
	}
		
	@Override
	protected void onDraw(final Canvas canvas) {
		// The bitmap is shifted left by the full travel distance at thumbX 0 and drawn at x 0 when
		// fully on.
		canvas.drawBitmap(this.bitmap, thumbX - MOMLBaseSwitch.getTravelDistance(this.owner), 0, null);
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}	
	
	public boolean isChecked(){
		return this.checked;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event)  {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.downTime = System.currentTimeMillis();

			if (this.checked) {
				this.thumbX = MOMLBaseSwitch.getTravelDistance(this.owner);
			} else {
				this.thumbX = 0;
			}

			// Storing the finger's offset from the thumb lets each move compute thumbX as the
			// finger x minus downX.
			this.downX = event.getX() - this.thumbX;
			this.lastDelta = 0;

			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.lastDelta =(int) ( event.getX() - this.downX);
			
			this.thumbX = Math.max(this.lastDelta, 0);
			this.thumbX = Math.min(this.thumbX, MOMLBaseSwitch.getTravelDistance(this.owner));
			
			invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			long touchTime = System.currentTimeMillis() - this.downTime;
			
			// When the thumb was not clamped, this equals the finger's earlier x (at the last
			// move, or at the press) minus its release x, so it is positive when the finger ended
			// further left.
			int i = (int) ( this.downX + this.thumbX - event.getX());
			this.lastDelta = i;
			// Under 200 ms counts as a tap: a checked switch turns off unless the finger moved
			// right, an unchecked one turns on unless it moved left, and the handler animates the
			// thumb to the new edge.
			boolean flag2 = touchTime < 200L;
			if (flag2) {
				if (this.checked) {
					if (this.lastDelta >= 0) {
						this.checked = false;
						this.handler.sendEmptyMessage(1);
					}
				} else {
					if (this.lastDelta <= 0) {
						this.checked = true;
						this.handler.sendEmptyMessage(0);
					}
				}
			} else {
				// A drag that ends exactly at an edge sets the state directly, with no animation.
				if (this.thumbX == 0) {
					this.checked = false;
					this.listener.refresh();
				} else {
					if(this.thumbX == MOMLBaseSwitch.getTravelDistance(this.owner)) {
						this.checked = true;
						this.listener.refresh();
					} else {
						// Between the edges, a checked switch stays on only if thumbX is past
						// half, and an unchecked one turns on at half or more; with a travel
						// distance of 40 and thumbX at exactly 20, either state flips.
						if (this.checked ? !(this.thumbX > MOMLBaseSwitch.getTravelDistance(this.owner) / 2) : this.thumbX < MOMLBaseSwitch.getTravelDistance(this.owner) / 2) {
							this.checked = false;
							this.handler.sendEmptyMessage(1);
						} else {
							this.checked = true;
							this.handler.sendEmptyMessage(0);
						}
                    }
				}
			}

			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled drag returns the thumb to the edge of the current state.
			this.thumbX = this.checked ? MOMLBaseSwitch.getTravelDistance(this.owner) : 0;
			this.lastDelta = 0;
			invalidate();
			return true;
		}
		return false;
	}
}
