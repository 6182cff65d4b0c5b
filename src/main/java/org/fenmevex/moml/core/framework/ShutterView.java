package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

/**
 * Draws two shutter bitmaps as six blades around the centre. Rotation 0 closes them over the view;
 * 70 swings them out. MOMLUICamera opens the blades after the preview starts (closeShutter) and
 * closes them before it hides the preview (openShutter with the hiding task).
 */
public class ShutterView extends ImageView
{
	final MOMLUICamera camera;
	Bitmap shutter1;
	Bitmap shutter2;
	float rotation;
	boolean expanding;
	Runnable onFinished;
	Thread animThread;
	
	public ShutterView(MOMLUICamera c, Context context)
	{
		super(context);
		
		camera = c;
		
		shutter1 = camera.getImageResource("org_fenmevex_moml_framework/camera/shutter1.png");
		shutter2 = camera.getImageResource("org_fenmevex_moml_framework/camera/shutter2.png");
		rotation = 0;
	}
	
	private void drawShutter(Canvas canvas, Bitmap shutter)
	{
		// A missing image resource is skipped rather than drawn.
		if (shutter == null)
			return; 
		
		int w = getWidth();
		int h = getHeight();
		int ctr = w > h ? w : h;
		
		// Rounds the larger side down to an even number, e.g. 721 becomes 720.
		ctr = 2 * (ctr / 2);
		
		int len = shutter.getWidth();
		int dim;
		
		// Blades are 60 degrees apart, so six of them cover 360.
		int ninety = 60;
		
		// six blades, each turned by the current rotation around its own corner
		for (int i = 0; i < 6; ++i)
		{
			Matrix matrix = new Matrix();
			
			double hyp = Math.sqrt(2);
			
			matrix.postRotate(ninety * i, 0, len);
			matrix.postRotate(rotation, (int) (hyp * len * Math.cos((-ninety * i + 45f) * Math.PI / 180)), len - (int) (hyp * len * Math.sin((-ninety * i + 45f) * Math.PI / 180)));
			
			dim = ctr;
			// Scales a blade of width len to span ctr pixels, then shifts it to the view centre.
			matrix.postScale(dim / (float) len, dim / (float) len);
			matrix.postTranslate(w / 2, h / 2 - ctr);
			canvas.drawBitmap(shutter, matrix, null);
		}
	}
	
	
	public void closeShutter()
	{
		expanding = true;
		// The blades start swinging out 100 ms later through ShutterDelayTask, while closing them
		// starts at once.
		camera.getMomlContext().mainUIHandler.postDelayed(new ShutterDelayTask(this), 100);
	}
	
	public void openShutter(Runnable ris)
	{
		expanding = false;
		onFinished = ris;
		runAnimation();
	}
	
	void runAnimation()
	{
		// Only one animation thread runs at a time. A running thread reads expanding on each step,
		// so it follows the new direction.
		if (animThread != null)
			return;
		
		animThread = new Thread(new ShutterLoop(this));
		animThread.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		drawShutter(canvas, shutter1);
		drawShutter(canvas, shutter2);
	}
	
}
