/*
 * Shows a swipeable image gallery. The drawable at the selected index fills the view, and during a
 * horizontal drag its neighbour slides in beside it, all inside a pan-and-zoom canvas transform.
 * An optional row of dots along the bottom marks the position. touchEvent offers each event to a
 * GestureDetector first, then tracks pinch zoom and panning when a zoom range exists, and then
 * measures the horizontal drag. On release it either snaps back or posts a numbered message to the
 * GalleryHandler built around this view. The constructor needs a non-null indicator type, and
 * setScaleType must run before a bitmap image is drawn, because both strings are read with equals.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import org.fenmevex.moml.core.framework.GalleryGestureListener;
import org.fenmevex.moml.core.framework.GalleryHandler;
import org.fenmevex.moml.core.framework.ViewImageLoader;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIBaseGallery extends View{

	/**
	 * "dot" draws the bottom indicator in onDraw, and "thumbnail" lifts fit-scaled images upward
	 * in scaleRect; any other value enables neither.
	 */
	private String indicatorType;
	
	/**
	 * Thumbnail strip kept in step with index by scrollToIndex; may be null, and every use checks
	 * for that.
	 */
	private HorizontalScrollView scrollView;
	private ViewImageLoader dataSource;
	private String[] imgPaths;
	private Drawable[] drawables;
	private MOMLUIGallery gallery;
	
	/**
	 * Horizontal drag distance in pixels divided by zoom; negative means the finger moved left and
	 * the next image shows on the right, positive shows the previous image on the left, and 0
	 * shows only the current one.
	 */
	private int dragOffset;
	/**
	 * Absolute pixels per millisecond between the last two moves; set to 1 when it truncates to 0,
	 * capped to 5 at release when above 10, and used there to scale flingDistance.
	 */
	private float flingSpeed;
	private long downTime;
	private long lastMoveTime;
	private long lastUpTime;
	private float downX;
	private float downY;
	    
	private boolean isDragging;
	
	private final int stateIdle = 0;
	private final int stateSettling = 1;
	
	private final int stateRest = 0;
	private final int stateActive = 1;
	private final int stateFling = 2;
	private final int stateEnd = 3;
    
	/**
	 * Set to width/8 on a flicking touch-down and multiplied by flingSpeed on release; moveNext
	 * and movePrev set it to 50 before posting their message.
	 */
	private int flingDistance = 0;
	
	private int index = 0;  // selected index
	/**
	 * Padding last passed to drawScaled; every call here passes 0.
	 */
	int drawPadding = 0;
	/**
	 * Pinch zoom and zoom panning are skipped entirely while minZoom equals maxZoom.
	 */
	private float zoom = 1.0f;
	private float minZoom = 1.0f;
	private float maxZoom = 10.0f;
	
	/**
	 * Canvas translation used for panning while zoomed, clamped to plus or minus half the view
	 * width or height, and reset to 0 when setZoom reaches minZoom.
	 */
	public float zoomMoveX = 0; // translation
	public float zoomMoveY = 0;

	/**
	 * Pixel width of one thumbnail step in scrollView; scrollToIndex multiplies it by a thumbnail
	 * position.
	 */
	private int scrollMoveWidth = 0;
	
	private String scaleType;
	private boolean flickingMoveControl = true;  // true: image flickable
	private Paint selectedPaint;
	private Paint dotPaint;
	/**
	 * Number of dots on the current page once there are more than 10 images.
	 */
	private int dotCount;
	private int dotSelectedColor = Color.RED;
	private int dotNormalColor   = Color.WHITE;

	int drawLeft = 0;
	int drawTop = 0;
	int drawRight = 0;
	int drawBottom = 0;
	
	private Handler handler;
	private MOMLContext momlContext;
		
	int touchSlop;                    //핀치 판단에 쓰이는 최소 이동 거리
	
	/**
	 * Own count of fingers down: raised on each matched down action, lowered on each up, and
	 * zeroed on cancel; pinch and pan branches depend on it.
	 */
	private int pointerCount = 0;     //멀티터치 구현 변수
	/**
	 * Finger positions, -1 while not tracked; pointer0 is also moved to the latest point after
	 * each pan step so that pan deltas are incremental.
	 */
	private float pointer0X = -1;     
	private float pointer0Y = -1;
	private float pointer1X = -1;
	private float pointer1Y = -1;
	/**
	 * Finger distance when the second finger landed; isPinchGesture measures change against it,
	 * while lastSpan holds the distance at the previous zoom step.
	 */
	private float initialSpan = 0;
	float lastSpan = 0;
	boolean isPinching = false;
	
    GestureDetector gestureDetector;        //gesture detection 변수
	
    /**
     * Both the handler and the gesture listener receive this view. Dot paints exist only for the
     * "dot" type, which is also the only case in which onDraw uses them; color fills the indicator
     * bar, and selectColor and normalColor colour the dots.
     */
    public MOMLUIBaseGallery(MOMLUIGallery owner, String type, ViewImageLoader loader,int color, int selectColor, int normalColor) {
        super(owner.getContext());
        handler = new GalleryHandler(this);
        
        indicatorType = type; 
        dataSource = loader;
        gallery = owner;
        momlContext = owner.getMomlContext();
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        if(indicatorType.equals("dot")){
        	selectedPaint = new Paint();
        	dotPaint = new Paint();
        	
        	selectedPaint.setColor(color);
        	dotCount = 10;
        }

        dotSelectedColor = selectColor;
        dotNormalColor   = normalColor;
	
		touchSlop = ViewConfiguration.get(owner.getContext()).getScaledTouchSlop();
	    gestureDetector = new GestureDetector(getContext(), new GalleryGestureListener(this));
    }
    
    /**
     * Static getters and setters below read and write private fields of the instance they are
     * given.
     */
    public static int indexOf(MOMLUIBaseGallery galleryView) {
    	return galleryView.index;
    }
    
    /**
     * Keeps the selected thumbnail third from the left: with index 5 and scrollMoveWidth 80, pos
     * is 3 and the strip scrolls to 240, while indexes 0 to 2 all scroll to 0. It animates only
     * when the strip is visible and not already animating; otherwise it jumps.
     */
    private void scrollToIndex(int index){
    	final int pos = Math.max(index-2, 0);
    	int scrollWidth = pos*scrollMoveWidth;
    	if (scrollView != null) {
    		if (scrollView.getVisibility() == View.VISIBLE && scrollView.getAnimation() == null) {
    			scrollView.smoothScrollTo(scrollWidth, 0);
    		} else {
    			scrollView.scrollTo(scrollWidth, 0);
    		}
    	}	
    }
    
    /**
     * Sets bounds only and never draws; the caller draws afterwards. Bitmap drawables are fitted
     * by scaleRect into the box widened by padding on every side, and other drawables are
     * stretched to the box.
     */
    private void drawScaled(Canvas canvas,Drawable drawable,int left,int top,int right,int bottom,int padding){
		Rect rect = new Rect(0, 0, 0, 0);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			rect = scaleRect(bitmap.getWidth(), bitmap.getHeight(), left-padding, top-padding, right+padding, bottom+padding);
			left = rect.left;
			top = rect.top;
			right = rect.right;
			bottom = rect.bottom;
		}
				
		drawable.setBounds(left, top, right, bottom);
		drawPadding = padding;
    }
    
    public static void setFlingDistance(MOMLUIBaseGallery galleryView, int distance){
    	galleryView.flingDistance = distance;
    }
    
    public static void setFlicking(MOMLUIBaseGallery galleryView,boolean flicking){
    	galleryView.flickingMoveControl = flicking;
    }
    
    /**
     * True only with a non-empty zoom range and exactly two pointers, when the span has changed by
     * more than touchSlop since the second finger landed and the fingers moved in opposite
     * directions (or not at all) on both axes. Example: initialSpan 200, touchSlop 16 and span 230
     * give 30 > 16; finger 0 moving x by -10 and finger 1 by +12 gives a product of -120 ≤ 0, so a
     * pinch is detected.
     */
    private boolean isPinchGesture(MotionEvent event) {
    	
    	boolean isPinch;
    	
    	if (minZoom == maxZoom) {
    		isPinch = false;
    	} else {
    		if (event.getPointerCount() == 2) {
    			float span = distance(event, 0,1);
    			float moveX = pointer0X - event.getX(0);
    			float moveY = pointer0Y - event.getY(0);
    			float moveX1 = pointer1X - event.getX(1);
    			float moveY1 = pointer1Y - event.getY(1);
    			if (Math.abs(span - initialSpan)  > touchSlop	// 변화거리가 touchSlop 이상.
    					&& moveY * moveY1 <= 0 			// 첫손가락 둘째손가락이 서로 다른 방향으로 이동
    					&& moveX * moveX1 <= 0) { 		// 첫손가락 둘째손가락이 서로 다른 방향으로 이동
    				isPinch = true; 
    			} else {
    				isPinch = false;
    			}
    		} else {
    			isPinch = false;
    		}
    	}	

    	return isPinch;
    }
    
    public static void setDragOffset(MOMLUIBaseGallery galleryView, int offset){
    	galleryView.dragOffset = offset;
    }
    
    public static Drawable[] getDrawables(MOMLUIBaseGallery galleryView){
    	return galleryView.drawables;
    }
    
    public static Handler getHandler(MOMLUIBaseGallery galleryView){
    	return galleryView.handler;
    }
    
    public static void setGalleryIndex(MOMLUIBaseGallery galleryView, int pos){
    	galleryView.index = pos;
    }
    
    public static int getDragOffset(MOMLUIBaseGallery galleryView){
    	return galleryView.dragOffset;
    }
    
    public static void scrollGalleryTo(MOMLUIBaseGallery galleryView, int pos){
    	galleryView.scrollToIndex(pos);
    }
    
    public static ViewImageLoader getDataSource(MOMLUIBaseGallery galleryView){
    	return galleryView.dataSource;
    }
    
    public static String[] getImagePaths(MOMLUIBaseGallery galleryView){
    	return galleryView.imgPaths;
    }
    
    public static MOMLContext getMomlContextOf(MOMLUIBaseGallery galleryView){
    	return galleryView.momlContext;
    }
    
    public static MOMLUIGallery getGallery(MOMLUIBaseGallery galleryView){
    	return galleryView.gallery;
    }
    
    public static int getFlingDistance(MOMLUIBaseGallery galleryView){
    	return galleryView.flingDistance;
    }
    
    public static HorizontalScrollView getScrollView(MOMLUIBaseGallery galleryView){
    	return galleryView.scrollView;
    }

    public static float getMinZoomValue(MOMLUIBaseGallery galleryView){
    	return galleryView.minZoom;
    }
    
    public static float getMaxZoomValue(MOMLUIBaseGallery galleryView){
    	return galleryView.maxZoom;
    }
    
    public static float getZoomValue(MOMLUIBaseGallery galleryView){
    	return galleryView.zoom;
    }
    
    /**
     * Returns 0 with fewer than two pointers, so the zoom math never indexes a missing pointer.
     */
    public float distance(MotionEvent e, int point1, int point2) {
    	if (e.getPointerCount() < 2) return 0.0f;
    	float x = e.getX(point1) - e.getX(point2);
    	float y = e.getY(point1) - e.getY(point2);
    	return (float) Math.sqrt(x * x + y * y);
    }

	public String[] getImgPath(){
		return imgPaths;
	}

	public int getIndex(){
		return index;
	}

	public HorizontalScrollView getM_scroll(){
		return scrollView;
	}
	
	public float getMaxZoom(){
		return maxZoom;
	}
	
	public float getMinZoom(){
		return minZoom;
	}
	
	public String getScaleType(){
		return scaleType;
	}
	
	public float getZoom(){
		return zoom;
	}
	
	/**
	 * Jumps without animation: it clears any drag, redraws and moves the thumbnail strip.
	 */
	public void goPostiton(int postion){
		index = postion;
		dragOffset = 0;
		invalidate();

		if(this.scrollView != null)
			scrollToIndex(index);
	}
	
	public boolean isFlickingMoveControl(){
		return flickingMoveControl;
	}
	
	/**
	 * Posts message 0, the same code a long or fast left drag posts on release; movePrev below
	 * posts 1, the code for the rightward case.
	 */
	public void moveNext() {
		flingDistance = 50;
		handler.sendEmptyMessage(0);
	}

	public void movePrev() {
		flingDistance = 50;
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * The canvas is translated by the pan offset and then scaled about the view centre minus that
	 * offset, which is the view's on-screen centre, so zoom always pivots on the middle of the
	 * screen. Each image is clipped to its own slot so that fitted images never spill into the
	 * neighbouring slot.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (this.drawables == null || this.drawables.length == 0 ) return;
		
		int offset = dragOffset;
		
		Rect rect = new Rect(0, 0, 0, 0);

		if(this.drawables != null){
			canvas.save();
			canvas.translate(zoomMoveX, zoomMoveY);		// 화면 이동 (translate X, Y)
			canvas.scale(zoom, zoom, getWidth() / 2.0f -zoomMoveX, getHeight() / 2.0f -zoomMoveY);	//축을 설정한 이후 (여기서는 등배 조절.)

			if (offset < 0){
				// Dragging left: the current image occupies [offset, offset+width] and the next
				// follows one width to the right; width 400 and offset -100 give -100..300 and
				// 300..700. Neighbours are skipped while pinching.
				final int left = offset;
				final int right = left + getWidth();
				final int top = 0;
				final int bottom = getHeight();

				if (index < this.drawables.length && drawables[index] != null) {
					// current
					canvas.save();
					
					drawScaled(canvas, drawables[index], left, top, right, bottom, 0);
					
					rect.left = left;
					rect.right = right;
					rect.top = top;
					rect.bottom = bottom;
					canvas.clipRect(rect);
					
					drawables[index].draw(canvas);
					canvas.restore();
				}

				// next
				if (index + 1 < this.drawables.length && isPinching == false && drawables[index+1] != null) {
					canvas.save();
					drawScaled(canvas, drawables[index+1], left + getWidth(), top, right + getWidth(), bottom, 0);
					
					rect.left = left + getWidth();
					rect.right = right + getWidth();
					rect.top = top;
					rect.bottom = bottom;
					canvas.clipRect(rect);
					
					drawables[index+1].draw(canvas);
					canvas.restore();
				}
			}else if(offset == 0){
				// No drag: only the current image, fitted to the full view and not clipped.
				if (index <= drawables.length - 1 && drawables[index] != null) {
					drawScaled(canvas, drawables[index], 0, 0, getWidth(), getHeight(), 0);
					drawables[index].draw(canvas);
				}
			}else{
				// Dragging right: left is offset - width, so with width 400 and offset 100 the
				// previous image sits at -300..100 and the current one at 100..500.
				final int left = offset - getWidth();
				final int right = left + getWidth();
				final int top = 0;
				final int bottom = getHeight();

				if (drawables.length > index && drawables[index] != null) {
					// current
					canvas.save();
					drawScaled(canvas, drawables[index], left + getWidth(), top, right + getWidth(), bottom, 0);
					
					rect.left = left + getWidth();
					rect.right = right + getWidth();
					rect.top = top;
					rect.bottom = bottom;
					canvas.clipRect(rect);
					
					drawables[index].draw(canvas);
					canvas.restore();
				}

				// prev
				if (drawables.length > index && index - 1 > -1&& isPinching == false && drawables[index-1] != null) {
					canvas.save();
					drawScaled(canvas, drawables[index-1], left, top, right, bottom, 0);
					
					rect.left = left;
					rect.right = right;
					rect.top = top; 
					rect.bottom = bottom;
					canvas.clipRect(rect);			
					
					drawables[index-1].draw(canvas);
					canvas.restore();
				}
			}
			canvas.restore();
		}

		//dot
		if(indicatorType.equals("dot")){
			// Bar height is a tenth of the view height, and the dot radius is width/80. Each dot
			// takes one diameter plus one radius of gap; width 800 gives radius 10, and 5 images
			// give a row 5*20 + 4*10 = 140 wide, centred.
			final int dotHeight = getHeight()/10;
			canvas.drawRect(0, getHeight()-dotHeight, getWidth(), getHeight(),selectedPaint);

			int dotRadius = getWidth()/20/4;
			int dotDiameter = dotRadius*2;

			final int dotWidth = drawables.length*dotDiameter + (drawables.length-1)*dotRadius;
			// Above 10 images the dots are paged ten at a time. With 23 images and index 14, the
			// page is 1 and the selected dot is 4, and 10 dots show; index 21 is on page 2, which
			// equals totalPages, so only lastPageNum = 3 dots show.
			if (drawables.length > 10) {
				int totalPages = drawables.length/10;
				int lastPageNum = drawables.length%10;
				
				int currentPageNum = index/10;
				int dotSelectedIndex = index%10;

				if (index/10 == totalPages) {
					dotCount = lastPageNum;
				} else {
					dotCount = 10; 
				}

				int pageDotWidth = dotDiameter*dotCount + dotCount*dotRadius - 1;

				for(int i=0; i< dotCount; i++ ){
					if(i == dotSelectedIndex){
						dotPaint.setColor(dotSelectedColor);
					}else{
						dotPaint.setColor(dotNormalColor);
					}
					int boundaryPoint = getWidth()/2 - pageDotWidth/2;
					canvas.drawCircle(boundaryPoint + dotRadius + (dotRadius + dotDiameter)*i, getHeight()-dotHeight+dotHeight/2, dotRadius, dotPaint);
				}

				// 이전/다음 페이지 표시
				dotPaint.setColor(dotSelectedColor);
				// Three half-size dots at an edge show that more pages exist: on the left when the
				// page is 1 or higher, on the right when the page is below (length-1)/10, the last
				// page's number (2 for 23 images).
				for (int i = 1; i < 4; i++) {
					if (1 <= currentPageNum) {
						canvas.drawCircle(dotRadius*i, getHeight()-dotHeight+dotHeight/2, dotRadius/2, dotPaint);
					}
					
					if (currentPageNum < (drawables.length - 1)/10) {
						canvas.drawCircle(getWidth() -dotRadius*i, getHeight()-dotHeight+dotHeight/2, dotRadius/2, dotPaint);
					}
				}
			} else {
				for(int i=0; i<drawables.length; i++ ){
					if(i == index){
						dotPaint.setColor(dotSelectedColor);
					}else{
						dotPaint.setColor(dotNormalColor);
					}
					int boundaryPoint = getWidth()/2 - dotWidth/2;
					canvas.drawCircle(boundaryPoint + dotRadius + (dotRadius + dotDiameter)*i, getHeight()-dotHeight+dotHeight/2, dotRadius, dotPaint);
				}
			}
		}
	}
	
	/**
	 * Maps scaleType to a MOMLMisc fitting routine; "fill" stretches to the box, and unknown types
	 * use fitRect.
	 */
	public Rect scaleRect(int srcWidth, int srcHeight, int dstLeft, int dstTop, int dstRight, int dstBottom) {
		Rect dstRect = new Rect(0, 0, 0, 0);
		if (scaleType.equals("fill")) {
			dstRect = new Rect(dstLeft, dstTop, dstRight, dstBottom);
		} else if (scaleType.equals("fitTop")) {
			dstRect = MOMLMisc.fitRectTop(srcWidth, srcHeight, dstLeft, dstTop, dstRight, dstBottom);
		} else if (scaleType.equals("zoomWidth")) {
			dstRect = MOMLMisc.fitRectVertically(srcWidth, srcHeight, dstLeft, dstTop, dstRight, dstBottom);
		} else if (scaleType.equals("zoomHeight")) {
			dstRect = MOMLMisc.fitRectHorizontally(srcWidth, srcHeight, dstLeft, dstTop, dstRight, dstBottom);
		} else if (scaleType.equals("zoom")) {
			dstRect = MOMLMisc.fitRectBest(srcWidth, srcHeight, dstLeft, dstTop, dstRight, dstBottom);
		} else {
			dstRect = MOMLMisc.fitRect(srcWidth, srcHeight, dstLeft, dstTop, dstRight, dstBottom);
			// With thumbnails below, a fitted image is moved up by its top gap, but at most an
			// eighth of the box height: a box 400 high with a 100 px gap moves up by min(100, 50)
			// = 50.
			if (indicatorType.equals("thumbnail")) {
				int yDiff = dstRect.top - dstTop;
				if (yDiff > 0) {
					dstRect.offset(0, -Math.min(yDiff, (( dstBottom - dstTop)/4)/2));
				}
			}
		}

		return dstRect;
	}
	
	public void setDrawImg(Drawable[] drawable){
		this.drawables = drawable;
	}

	public void setFlickingMoveControl(boolean movable){
		flickingMoveControl = movable;
	}

	public void setImgPath(String[] path){
		this.imgPaths = path;
	}

	public void setIndex(int index){
		this.index = index;
	}

	/**
	 * Requires drawables to be set and index to be in range.
	 */
	public void setPrevImg(ImageView v){
		v.setBackgroundDrawable(drawables[index]);
	}
	
	public void setScaleType(String type){
		scaleType = type;
	}
	
	public void setScroll(HorizontalScrollView scroll){
		this.scrollView = scroll;
	}

	public void setScrollMoveWidth(int width){
		scrollMoveWidth = width;
	}
		
	/**
	 * Landing exactly on minZoom recentres the pan and re-enables flicking; onChange fires on
	 * every call, including the clamped calls from pinching.
	 */
	public void setZoom(float zoomFactor) {
		zoom = zoomFactor;
		if (zoom == minZoom) {
			zoomMoveX = 0;
			zoomMoveY = 0;
			flickingMoveControl = true;
		}
		gallery.fireEvent("onChange");
		invalidate();
	}	

	public void setZoomRange(float minValue, float maxValue) {
		minZoom = minValue;
		maxZoom = maxValue;
	}
	
	/**
	 * Returns true when the event was consumed. If the gesture detector consumes it, none of the
	 * pointer bookkeeping below runs for that event.
	 */
	public boolean touchEvent(MotionEvent e) {
		if (gestureDetector.onTouchEvent(e)) {
			return true;
		}
		//---------------------------------------------------------------------------------------------------
		//MULTITOUCH 처리 ()
		//---------------------------------------------------------------------------------------------------
	    //추가 터치 입력 발생시 플리킹 중지
	
		//1. ACTION_DOWN(0), ACTION_POINTER_DOWN(5), ACTION_POINTER_2_DOWN(261)는 손가락을 눌렀을 때를 나타낸다.
		//2. ACTION_UP(1), ACTION_POINTER_UP(6), ACTION_POINTER_2_UP(262)는 손가락을 뗐을 때를 나타낸다.
		//ACTION_MOVE(2)는 손가락이 움직일 때를 나타낸다.

		if (minZoom != maxZoom) {			//최소,최대배율이 같지않은경우..
			// getAction is not masked, so only plain actions and the explicit second-pointer
			// variants match; actions carrying other pointer indexes fall through every case.
			int action = e.getAction();
			switch(action){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
						pointerCount ++;    // 멀티터치로 인한 포인트 카운트 1증가
						// The first finger's position becomes the starting point for pan deltas.
						if (pointerCount ==1) {		// 단일 Touch일때
							if(e.getPointerCount()>0){
								isPinching = false;
								pointer0X = e.getX(0);
								pointer0Y = e.getY(0);
							}else {
								isPinching = false; 
								flickingMoveControl=true;   // 플리킹 가능
							}
						} else if (pointerCount == 2) { 	// 멀티 터치 일때(pointerCount = 2일때)
							// A second finger starts a pinch: its position and the span are
							// recorded, and flicking is disabled so the drag code leaves the image
							// alone.
							if(e.getPointerCount()>1){
								isPinching = true;
								pointer1X = e.getX(1);
								pointer1Y = e.getY(1);
								lastSpan = initialSpan = distance(e, 0, 1);
								flickingMoveControl = false;  // 플리킹 불가능
							} else {
								isPinching = false;      //줌확대 아님
								flickingMoveControl=true;		//플리킹 가능
							}
						} else {			//나머지(더이상 touch를 할수없을 때)는..
							isPinching = false;
							flickingMoveControl = true;			//플리킹 가능
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_POINTER_2_UP:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Cancel zeroes the count because no separate up events follow it.
						pointerCount = (action == MotionEvent.ACTION_CANCEL) ? 0 : pointerCount - 1;			//터치 발생수 감소
						if (pointerCount < 2) {
							pointer1X = -1;
							pointer1Y = -1;
						}
						// Once the last finger lifts, the pinch ends and onChange fires.
						if (pointerCount < 1) {
							pointer0X = -1;
							pointer0Y = -1;
							isPinching = false;
							gallery.fireEvent("onChange");
						}	
						flickingMoveControl=true;	//플리킹 가능
						break;
					case MotionEvent.ACTION_MOVE:
						if (pointerCount > 1) {
						// Each pinch step adds the span change divided by 250 to zoom; fingers
						// spreading 50 px raise zoom by 0.2. Out-of-range values go through
						// setZoom, which clamps them.
						if (isPinchGesture(e)) {		//two-finger-pinching일때 줌확대발생
							float oldZoom = zoom;
							float span = distance(e, 0, 1);
							float changed = span - lastSpan;
							lastSpan = span;
							zoom = zoom + changed / 250;
							
							if (zoom < minZoom) {		//zooming최대 최소값 threshold적용(줌최대_최소값 벗어나는 경우 강제 최대,최소값 대입)
								setZoom(minZoom);
							} else if (zoom > maxZoom) {
								setZoom(maxZoom);
							} else {
								if (oldZoom != zoom) {
									invalidate();
								}
							}
							// Stops the parent from intercepting the rest of this pinch as its own
							// scroll.
							getParent().requestDisallowInterceptTouchEvent(true);
							return true;
						}
					}
					// panning
					if (!isPinching && !flickingMoveControl) {		//줌 상태에서 이동
						// Each pan step moves the canvas by 1.5 times the finger delta divided by
						// zoom, so at zoom 2 it moves 0.75 px per finger pixel. The clamps below
						// keep the view centre within the image area.
						float moveX = e.getX() - pointer0X;
						zoomMoveX += (moveX/zoom)*1.5;
						float moveY = e.getY() - pointer0Y;
						zoomMoveY += (moveY/zoom)*1.5;
						
						if (zoomMoveX + getWidth()/2 < 0) {		//left 위치 변경
							zoomMoveX = -getWidth()/2;
						}
						if (zoomMoveX + getWidth()/2 > getWidth()) {	//right 위치 변경
							zoomMoveX = getWidth()/2;
						}
						if (zoomMoveY + getHeight()/2 < 0) {	//top 위치 변경
							zoomMoveY = -getHeight()/2;
						}
						if (zoomMoveY + getHeight()/2 > getHeight()) {  //bottom 위치 변경
							zoomMoveY = getHeight()/2;
						}
						pointer0X = e.getX();
						pointer0Y = e.getY();
						invalidate();
					}
					break;
			}
			// While zoomed above the minimum, flicking stays off, so drags pan instead of changing
			// images.
			if (zoom > minZoom) {
				flickingMoveControl = false;
			}
		}
		//---------------------------------------------------------------------------------------------------
		
		
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			// Starting a flick resets the drag state and sets the base fling distance; returning
			// false leaves the down event unconsumed.
			if (flickingMoveControl) {
				flingDistance = this.getWidth()/8;
				downTime = System.currentTimeMillis();
				dragOffset = 0;

				flingSpeed = 1.0f;
				downX = e.getX();
				downY = e.getY();
			}
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (!isDragging) {
				float dx = Math.abs(downX - e.getX());
				float dy = Math.abs(downY - e.getY());
				// A drag starts only once horizontal travel exceeds 5 px and is larger than
				// vertical travel.
				if (dx > 5.0f && dx > dy) {
					isDragging = true;
				}
			}

			if (!isDragging) return false;

			if(flickingMoveControl){
				int prevOffset = dragOffset;
				long prvMoveTime = lastMoveTime;
				lastMoveTime = System.currentTimeMillis();

				// Dividing by zoom keeps the slide in step with the finger inside the scaled
				// canvas.
				dragOffset = (int) ((e.getX() - downX) / zoom);
				flingSpeed = Math.abs((dragOffset-prevOffset)*1f/(lastMoveTime-prvMoveTime));
				if((int)flingSpeed == 0){
					flingSpeed = 1f;
				}

				// Past the first or last image the offset is halved, giving resistance at the
				// ends.
				if (index == 0 && dragOffset>0 || index == drawables.length-1 && dragOffset <0) {
					dragOffset = dragOffset/2;
				}

				invalidate();
			}

			return true;
		}

		// Flicking is turned off while a handler message runs; only the snap-back paths below turn
		// it back on.
		if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL){
			if (!isDragging) return false;
			isDragging = false;

			if(!flickingMoveControl){
				return false;
			}
			if(flickingMoveControl){
				flickingMoveControl = false;
				}
			// Example: width 800 gives a base of 100, and a speed of 3.2 makes the fling distance
			// 320; a speed of 12 is first cut to 5, giving 500.
			if(flingSpeed > 10){
				flingSpeed = 5;
			}
			flingDistance = (int)(flingDistance*flingSpeed);

			lastUpTime = System.currentTimeMillis();

			long durationTime = lastUpTime - downTime;
			int offset = dragOffset;
			int width = getWidth();
			// Leftward release: staying within half the width after at least 200 ms, or moving at
			// most 5 px, either snaps back locally (at most 30 px) or posts 3; otherwise posts 0.
			// With width 400, -150 after 300 ms posts 3, -150 after 100 ms posts 0, and -20 snaps
			// back.
			if  (offset < 0){
				if(offset >= -width/2 && durationTime >= 200 || offset >= -5 ){
					if(offset >= -30 ){
						dragOffset = 0;
					    invalidate();
			    		flickingMoveControl = true;
			    		return true;
					}
		    		handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(0);
				}	
	    	}else{
	    		// Rightward mirror: a small or slow drag snaps back or posts 2, and a long or fast
	    		// one posts 1.
	    		if(offset <= width/2 && durationTime >= 200 || offset <= 5 ){
	    			if(offset <= 30 ){
						dragOffset = 0;
					    invalidate();
			    		flickingMoveControl = true;
			    		return true;
	    			}
		    		handler.sendEmptyMessage(2);
	    		}else{
		    		handler.sendEmptyMessage(1);
	    		}	
	    	}
	    	return true;
		}
		return false;
	}
}
