/*
 * Animates the switch thumb one 5-pixel step per message. Code 0 slides it right to the owner's
 * travel distance and code 1 slides it left to 0. Each step reposts itself until the end, where it
 * clamps, drops pending copies and calls the view's refresh listener.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

class SwitchThumbHandler extends Handler {
	final SwitchThumbView view;	
	SwitchThumbHandler( final SwitchThumbView view ) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 0:
				// With a travel distance of 40 and thumbX at 32, the steps give 37, then 42, and
				// the next message clamps to 40.
				if (this.view.thumbX >= MOMLBaseSwitch.getTravelDistance(view.owner)) {
					this.view.thumbX = MOMLBaseSwitch.getTravelDistance(view.owner);
					this.view.handler.removeMessages(0);
					this.view.listener.refresh();
				} else {
					this.view.thumbX = this.view.thumbX + (float)5;
					this.view.handler.sendEmptyMessage(0);
				}
				break;
			case 1:
				if (this.view.thumbX <= 0) {
					this.view.thumbX = 0;
					this.view.handler.removeMessages(1);
					this.view.listener.refresh();
				} else {
					this.view.thumbX = this.view.thumbX - (float)5;
					this.view.handler.sendEmptyMessage(1);
				}
				break;
			default:
				// Other codes return without invalidating.
				return;
		}
		this.view.invalidate();
	}
};
