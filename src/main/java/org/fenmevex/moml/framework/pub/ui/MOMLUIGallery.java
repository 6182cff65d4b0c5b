/*
 * A gallery control that shows a series of images, one at a time, taken from a data source.
 * setMOMLAttribute reads the attributes, fills parallel path and drawable arrays from the data
 * source rows, and creates the preview view and the MOMLUIBaseGallery that does the paging.
 * initUIObject relies on those objects already existing: it adds them, optionally builds a
 * thumbnail strip, applies zoom and selects the start index. Images are requested from imageLoader
 * under keys that encode their role, and updateImage routes each loaded drawable back by that key.
 * nextPhoto and prevPhoto keep only a window of images around currentIndex loaded.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GalleryAnimationListener;
import org.fenmevex.moml.core.framework.GalleryBackgroundAnimationListener;
import org.fenmevex.moml.core.framework.GalleryClickListener;
import org.fenmevex.moml.core.framework.GalleryImageView;
import org.fenmevex.moml.core.framework.GalleryItemClickListener;
import org.fenmevex.moml.core.framework.GalleryTouchListener;
import org.fenmevex.moml.core.framework.ViewImageLoader;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIGallery extends BaseControlLayout{
	/**
	 * Cache modes passed to imageLoader: SHOW when an image is requested for display, HIDE when
	 * nextPhoto or prevPhoto releases one that has moved out of the window.
	 */
	public static final String IMG_CACHE_SHOW = "SHOW";
	public static final String IMG_CACHE_HIDE = "HIDE";
	
	/**
	 * Main image i is requested under this prefix plus i, and updateImage parses the suffix back
	 * into i. The preview key also starts with this prefix, so updateImage must test for it before
	 * parsing a number.
	 */
	public static final String GALLERY_IMG = "gallery_";
	public static final String GALLERY_PREV_IMG = "gallery_prev";
	
	/**
	 * Scale type names; "fit" is the default from getDefaultAttrValue, and the value is passed
	 * unchanged to galleryView.setScaleType.
	 */
	public static final String ATTR_scaleType 		= "scaleType";
	public static final String ATTR_scaleType_fit 	= "fit";
	public static final String ATTR_scaleType_fill	= "fill";
	public static final String ATTR_scaleType_fitTop = "fitTop";
	public static final String ATTR_scaleType_zoomWidth = "zoomWidth";
	public static final String ATTR_scaleType_zoomHeight = "zoomHeight";
	public static final String ATTR_scaleType_zoom = "zoom";
	
	//dot indicator를 위한 속성
	public static final String ATTR_dotBgColor = "dotBgColor";
	/**
	 * Default dot background colour, used both as the attribute default and when the attribute
	 * parses to null or empty.
	 */
	public static final String ATTR_dotBgColor_gray = "#888888";
	public static final String ATTR_dotColor = "dotColor";
	public static final String ATTR_dotShadowColor = "dotShadowColor";
	
	/**
	 * The thumbnail strip and its scroll view exist only when previewStyle is "thumbnail";
	 * otherwise they stay null, which updateImage checks for.
	 */
	private LinearLayout thumbnailContainer;
	private HorizontalScrollView thumbnailScroll;	
	
	/**
	 * "none" unless setMOMLAttribute reads a non-empty previewStyle attribute.
	 */
	private String previewStyle = "none";	
	/**
	 * The centre of the loading window; setIndex, nextPhoto, prevPhoto and the static
	 * setCurrentIndex all change it.
	 */
	private int currentIndex = 0;
	
	/**
	 * Parallel arrays sized to the data source row count; a drawable slot is null until its image
	 * arrives and is set to null again when released. Both stay null when there is no data source,
	 * which several methods test.
	 */
	private Drawable[] imageDrawables;
	private String[] imagePaths;
	
	private ImageView previewView = null;
	
	/**
	 * Only read and written through the static accessors below.
	 */
	private AnimationSet currentAnimation;
	private AnimationSet pendingAnimation;
	
	private boolean animateEnabled = true;
	
	private MOMLUIBaseGallery galleryView;
	
	/**
	 * Created once per gallery and attached to galleryView in setMOMLAttribute when paths exist.
	 */
	private View.OnClickListener clickListener = new GalleryClickListener(this);
	
	private Animation.AnimationListener animationListener = new GalleryAnimationListener(this);
	
	/**
	 * Built lazily by getObjectApiInfo and shared by all galleries.
	 */
	public static ObjectApiInfo objApiInfo;
	
	public MOMLUIGallery(MOMLContext momlContext, MOMLUIFrameLayout _parentView, ElementBuilder uiElement) {
		super(momlContext, _parentView, uiElement);
	}
    @Override
    protected String getDefaultAttrValue(String attrName) {
    	if (attrName.equals(ATTR_scaleType)) 
			return ATTR_scaleType_fit;
    	if (attrName.equals(ATTR_dotBgColor))
    		return ATTR_dotBgColor_gray;
    	if (attrName.equals("minZoom"))	
    		return "1";
    	if (attrName.equals("maxZoom"))
    		return "10";
    	if (attrName.equals("zoom"))
    		return "1";

    	return super.getDefaultAttrValue(attrName);
	}
    @Override
    protected void initUIObject(){
		super.initUIObject();
		
		// previewView and galleryView come from setMOMLAttribute, so that method must have run
		// before this point.
		addView(previewView);
		addView(galleryView);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Parsed with Integer.parseInt, so a non-numeric index throws; an out-of-range value is
        // kept in currentIndex, but setIndex at the end ignores it.
        String srcIndex = getAttrScriptResult("index");
        if (MOMLMisc.isNotEmpty(srcIndex)) {
        	currentIndex = Integer.parseInt(srcIndex);
        }
    	// 현재 이미지 로딩
    	loadImages(currentIndex,params.width,params.height);
        
    	// Thumbnail sizes come from the layout params. For a 500×400 view: thumbnailHeight is
    	// 400*25/100 = 100 and cellWidth is 500/5 = 100.
    	if(previewStyle.equals("thumbnail")){
	        int thumbnailHeight = params.height * 25 / 100; // 썸네일 높이를 전체 보기의 1/4 크기로 설정
	        int cellWidth = params.width / 5;  // 썸네일 너비를 전체 화면 너비의 1/5로 설정
	        
	        // 썸네일 영역 설정
	        FrameLayout.LayoutParams thumbnailScrollParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, thumbnailHeight);
            // Bottom gravity places the strip along the lower edge, over the gallery.
            thumbnailScrollParam.gravity = Gravity.BOTTOM;
            
            // 썸네일 컨테이너 위치는 가장자리에 붙이기
            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT );
            containerParam.gravity = Gravity.BOTTOM;
            
	        thumbnailScroll = new HorizontalScrollView(getContext());
	        thumbnailScroll.setLayoutParams(thumbnailScrollParam);
			thumbnailContainer = new LinearLayout(getContext());
			thumbnailContainer.setLayoutParams(containerParam);

	        // Each cell keeps a 5% margin per side. For a 100×100 cell: padding is 5, paddingW is
	        // 10 and paddingH is (100*5/100)*2 = 10, so the image is 90×90 and centred in the
	        // cell.
	        int padding = cellWidth * 5 / 100;
	        int paddingW =  padding * 2;
	        int paddingH =  (thumbnailHeight * 5 / 100) * 2;
	        
	        ImageView thumbview;
	        
	        // One cell per image path, each with a grey translucent background behind its image.
	        if(this.imagePaths != null) {
		        for(int i=0; i<this.imagePaths.length; i++) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							cellWidth, thumbnailHeight);
					// 이미지 썸네일 배경색상
					final LinearLayout thumbnailCel = new LinearLayout(getContext());
					thumbnailCel.setLayoutParams(param);
					thumbnailCel.setBackgroundColor(Color.parseColor("#aa787878"));
					
					LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
							cellWidth-paddingW, thumbnailHeight-paddingH);
					thumbParams.gravity = Gravity.CENTER;
					
					thumbview = new ImageView(getContext());
					thumbview.setLayoutParams(thumbParams);
					// The tag holds the image index so that the shared item click listener can
					// tell which thumbnail was tapped.
					thumbview.setTag(i);
	      			thumbview.setOnClickListener(new GalleryItemClickListener(this));
	    
	      			thumbnailCel.addView(thumbview);
					thumbnailContainer.addView(thumbnailCel);
		        }
	    	}
		        
			// Thumbnails are requested under the bare index as key, with no prefix, so updateImage
			// sends them to its thumbnail branch.
			if(imagePaths != null && imagePaths.length != 0 && previewStyle.equals("thumbnail")){
				for(int itemIndex = 0; itemIndex < imagePaths.length; itemIndex++) {
					String key = String.valueOf(itemIndex);
					imageLoader.setImage(getMomlContext(), imagePaths[itemIndex], key, cellWidth-paddingW, thumbnailHeight-paddingH, IMG_CACHE_SHOW);
				}
		    	thumbnailScroll.addView(thumbnailContainer);
		     	galleryView.setScroll(thumbnailScroll);
		     	galleryView.setScrollMoveWidth(cellWidth);
		     	
		     	addView(thumbnailScroll);
			}
    	}

    	// setZoom을 한번 호출한다. XML에서 설정된 zoom값을 적용하기 위해서.
    	String minZoomStr = getAttrScriptResult("minZoom");
        String maxZoomStr = getAttrScriptResult("maxZoom");
        // The XML range is applied only when min ≤ max; otherwise galleryView keeps its own range.
        if(MOMLMisc.toFloat(minZoomStr) <= MOMLMisc.toFloat(maxZoomStr)){
            	galleryView.setZoomRange(MOMLMisc.toFloat(minZoomStr), MOMLMisc.toFloat(maxZoomStr));
        }
        
    	String zoomStr = getAttrScriptResult("zoom");
    	float zoomVal = MOMLMisc.toFloat(zoomStr);
    	// Goes through setZoom, so an out-of-range or unset zoom is ignored and fires no event.
    	setZoom(zoomVal);

        // Done last, so the start image is shown and onChange fires after zoom is set.
        setIndex(currentIndex);
    }
                
    @Override
	public void destroyView() {
        if (imageDrawables != null) {
        	for(int i=0; i<imageDrawables.length; i++) {
        		if (imageDrawables[i] != null) {
        			imageDrawables[i] = null;
					imageLoader.clearImage(GALLERY_IMG + i);
        		}
        	}

        	imageDrawables = null;
        	imagePaths = null;
        }
        
        super.destroyView();
    }
    @Override
    protected void setMOMLAttribute() {
		// Reads attributes, resolves image paths and creates the view objects that initUIObject
		// later adds.
		super.setMOMLAttribute();

    	previewStyle = getAttrScriptResult("previewStyle");
    	// Created once; later calls reuse the same preview view.
    	if (previewView == null)
    		previewView = new GalleryImageView(this, getContext());
    	
		if(previewStyle == null || previewStyle.equals(""))
			previewStyle = "none";

        // Each dot colour falls back to a default when empty: gray background, "#ff0000" dot,
        // "#000000" shadow. The parsed values reach only the MOMLUIBaseGallery constructor, so
        // they take effect on first creation only.
        String dotBgColor = parseLayoutAttrScript(ATTR_dotBgColor);
        if (dotBgColor == null || dotBgColor.equals(""))
        	dotBgColor = ATTR_dotBgColor_gray;

        int dotBgColorInt = MOMLColor.parseColor(dotBgColor);

        String dotColor = parseLayoutAttrScript(ATTR_dotColor);
        if (dotColor == null || dotColor.equals(""))
        	dotColor = "#ff0000";

        int dotColorInt = MOMLColor.parseColor(dotColor);

        String dotShadowColor = parseLayoutAttrScript(ATTR_dotShadowColor);
        if (dotShadowColor == null || dotShadowColor.equals(""))
        	dotShadowColor = "#000000";

        int dotShadowColorInt = MOMLColor.parseColor(dotShadowColor);
        
        String dataSourceId = getAttrValue("dataSource");
		setDataSource(new CallContext(this), dataSourceId);
				
		// Created only once, so later calls keep the first previewStyle and dot colours.
		if(galleryView == null) {    			
			this.galleryView = new MOMLUIBaseGallery(this, previewStyle, imageLoader, dotBgColorInt, dotColorInt, dotShadowColorInt);
		}

        String scaleType = parseLayoutAttrScript(ATTR_scaleType);
        // Must follow galleryView creation, because setScaleType forwards straight to it.
        setScaleType(scaleType);

		XpathManager xpathManager = new XpathManager();

		// Both arrays are allocated fresh on each call, which drops any drawables loaded before.
		// For each row, the xpath current row is set, and then the imagePath expression is
		// evaluated against it.
		if(this.dataSourceId2 != null) {
			int mainNodeSize = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), this.dataSourceId2);
			
			imagePaths = new String[mainNodeSize];
			imageDrawables = new Drawable[mainNodeSize];

			for(int i=0; i<mainNodeSize; i++) {
	            xpathManager.setCurrentRow(getMomlContext().getId(), this.dataSourceId2, i);
	            String imgSrc = xpathManager.xpathEvaluate(getMomlContext().getId(), getAttrValue("imagePath"));
	            
	            // A "storage:" source is converted to an absolute path; any other source is
	            // resolved against this element's relative path.
	            if (imgSrc.startsWith("storage:")) {
	                // storage:에 대해 절대경로로 저장한다.  
	                imagePaths[i] = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(imgSrc);
	            }
	            else {
	                // 영상의 절대 경로  
	                imagePaths[i] = MOMLMisc.resolveUrl(this.uiElement.getRelativePath(), imgSrc);
	            }
			}
			
			// galleryView receives the new arrays; updateImage calls setDrawImg again as images
			// arrive.
			galleryView.setImgPath(this.imagePaths);
			galleryView.setDrawImg(this.imageDrawables);
		}

		String onTouchFunction = parseLayoutAttrScript("onTouch");

		// Click and touch handling are attached only when a data source produced paths.
		if (imagePaths != null) {
			galleryView.setOnClickListener(clickListener);
			galleryView.setOnTouchListener(new GalleryTouchListener(this));
		} 
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                                int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When the bounds change, the window is requested again at the new pixel size.
        if (changed) {
	    	// 현재 이미지 로딩
	    	loadImages(currentIndex,right - left,bottom - top);
        }
    }
	    
    public static String getPreviewStyle(MOMLUIGallery gallery){
    	return gallery.previewStyle;
    }
       
    /**
     * Requests indices centerIndex-2 through centerIndex+2 and skips any index outside the array.
     * For centerIndex 0 with 3 images, the loop covers -2..2 and loads 0, 1 and 2. It requests
     * even slots that are already filled.
     */
    private void loadImages(int centerIndex, int width, int height){
    	int startIndex = centerIndex - 2;
    	int endIndex = centerIndex + 2;
    	
    	// 현재 페이지와 좌우 각각 두 개를 로딩
    	for(int itemIndex = startIndex; itemIndex < endIndex + 1; itemIndex++) {
    		// The null test on imageDrawables also covers imagePaths, since both are allocated
    		// together.
    		if (imageDrawables != null && itemIndex <= (imageDrawables.length - 1) && itemIndex >= 0) {

				// A converted path is stored back, so each "storage:" path is converted only once.
				if (imagePaths[itemIndex].startsWith("storage:")) {
					imagePaths[itemIndex] = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(imagePaths[itemIndex]);
				}
				
    			imageLoader.setImage(getMomlContext(), imagePaths[itemIndex], GALLERY_IMG + itemIndex, width, height, IMG_CACHE_SHOW);
			} 
    	}
    }

    public void setScaleType(String scaleType){
        galleryView.setScaleType(scaleType);
    }
   
    @Override
    public void updateImage(String name, Drawable drawable, String cacheMode) {
    	// The rounded drawable is used for the base class, the arrays and the views alike.
    	Drawable roundCornerDrawable = roundCornerImage(drawable);
    	super.updateImage(name, roundCornerDrawable, cacheMode);

    	// Must come before the prefix test: "gallery_prev" starts with "gallery_", and parsing
    	// "prev" as an int would throw.
    	if(name.equals(GALLERY_PREV_IMG)){
    		previewView.setBackgroundDrawable(roundCornerDrawable);
    	}
    	else if(name.length() > GALLERY_IMG.length()) {

    		if(name.substring(0, GALLERY_IMG.length()).equals(GALLERY_IMG) && imageDrawables != null){
    			{
    				// "gallery_4" yields 4; an index outside the array is not stored, but the
    				// gallery is still refreshed.
    				int imageIndex = Integer.parseInt(name.substring(GALLERY_IMG.length(), name.length()));

    				if(imageDrawables.length - 1 >= imageIndex && imageIndex > -1) {
    					imageDrawables[imageIndex] = roundCornerDrawable;
    				}
    				if(galleryView != null) {
    					// 갤러리에 이미지를 반영하고 갤러리 invalidate
    					galleryView.setDrawImg(imageDrawables);
    					
    					// Redraws at once only while galleryView reports flicking move control.
    					if (galleryView.isFlickingMoveControl())
    						galleryView.invalidate();
    				}
    			}
			}
    	} else if(previewStyle.equals("thumbnail")){
    		// Thumbnail keys are the bare index set in initUIObject, so the name parses directly.
    		int imgNum = Integer.parseInt(name);
    		
    		if (thumbnailContainer != null && thumbnailContainer.getChildCount() >= imgNum) {
    			final LinearLayout thumbnailCel = (LinearLayout)(thumbnailContainer.getChildAt(imgNum));
    			ImageView thumbview = (ImageView) thumbnailCel.getChildAt(0);
    			
    			if (thumbview != null) {
    				thumbview.setBackgroundDrawable(roundCornerDrawable);
    			}
    		}
    	}
    }
	/**
	 * Static entry to the private loadImages.
	 */
	public static void loadImagesForSize(MOMLUIGallery MOMLUIGallery,
			int centerIndex, int width, int height) {
		MOMLUIGallery.loadImages(centerIndex, width, height);
	}
	/**
	 * Returns a bitmap of the same size with corners of radius 10 px made transparent.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) { 
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), 
            bitmap.getHeight(), Bitmap.Config.ARGB_8888); 

        Canvas canvas = new Canvas(output); 
  
        final int color = 0xff424242; 
        final Paint paint = new Paint(); 
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
        final RectF rectF = new RectF(rect); 
        final float roundPx = 10; 
  
        paint.setAntiAlias(true); 
        // Clears the output to fully transparent, so pixels outside the rounded rectangle stay
        // empty.
        canvas.drawARGB(0, 0, 0, 0); 
        paint.setColor(color); 
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
  
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts off
        // the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
        canvas.drawBitmap(bitmap, rect, rect, paint); 

        return output; 
    }
	
    /**
     * Draws the drawable scaled into a fixed 59×73 bitmap; setBounds also changes the drawable's
     * own bounds.
     */
    public Bitmap getBitmap(Drawable mDrawable) { 
        Bitmap mBitmap; 
        mBitmap = Bitmap.createBitmap(59, 73, Bitmap.Config.ARGB_8888); 
  
        Canvas mCanvas = new Canvas(mBitmap); 
        mDrawable.setBounds(0, 0, 59, 73); 
        mDrawable.draw(mCanvas); 

        return mBitmap; 
    }
	    
    public void onClick(View v) { 
    	fireEvent("onClick");
    }
    
    public static Drawable[] getImageDrawables(MOMLUIGallery gallery) {
    	return gallery.imageDrawables;
    }
    //-------------------------------------------------------------------------
	/**
	 * @category PROPERTY
	 */
    //-------------------------------------------------------------------------
	/**
	 * 주어진 인덱스의 이미지를 보여준다.
	 * @param currIndex
	 */
	public void setIndex(int currIndex) {
		// Negative, too large or no-path indices are ignored with no event. Otherwise the index is
		// stored, its window is loaded, the gallery moves and onChange fires.
		if (currIndex < 0) return;
		if(imagePaths == null || currIndex >= imagePaths.length) return;
		
		this.currentIndex = currIndex;
		loadImages(currIndex,getLayoutParams().width,getLayoutParams().height);    	
		
        galleryView.setIndex(currIndex);
        fireEvent("onChange");
    }
	
	//-------------------------------------------------------------------------
	/**
	 * @category PROPERTY
	 */
    //-------------------------------------------------------------------------
	/**
	 * zoom value를 지정한다.
	 * @param scale
	 */
    public void setZoom(float scale) {
    	// Applies the scale only if it is positive, the range is positive with max ≤ 10 and min ≤
    	// max, the scale lies in the range, and images exist. With range 1–10, 0.5 is ignored and
    	// 2 is applied. onChange fires only when the scale is applied.
    	if ((scale <= 0.0) || (galleryView.getMinZoom() <= 0.0) || (galleryView.getMaxZoom() <= 0.0)) {
    		return;
        }
		
    	if ((galleryView.getMaxZoom() > 10) || (galleryView.getMinZoom() > galleryView.getMaxZoom())) {
    		return;
    	}

    	if (scale < galleryView.getMinZoom()|| scale > galleryView.getMaxZoom()) {
    		return;
    	}
    	
    	// 이미지가 아직 준비되지 않았으면 zoom을 하지 않는다.
    	if (imagePaths == null)
    		return;
    	
		galleryView.setZoom(scale);
        fireEvent("onChange");
	}
    public String getZoom() {
    	// Two decimals, using the default locale, so the decimal separator can be a comma.
    	return String.format("%.2f", galleryView.getZoom());
    }
    
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public void setZoomRange(float minScale, float maxScale) {
    	// Resets zoom to the new minimum before setting the range. It does not apply setZoom's
    	// positive and ≤ 10 checks.
    	if (minScale > maxScale) {
    		return;
    	}
		
		galleryView.setZoom(minScale);
		galleryView.setZoomRange(minScale, maxScale);        
        fireEvent("onChange");
	}
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public float getMinZoom() {
    	return galleryView.getMinZoom();
    }
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public float getMaxZoom() {
    	return galleryView.getMaxZoom();
    }
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public int getCount() {
    	// 0 when no data source produced paths.
    	int count = 0;
    	
    	if (imagePaths != null)
    		count = imagePaths.length;
    	
    	return count;
    }
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public int getIndex() {
    	// Reads the index held by galleryView, not the currentIndex field.
    	return galleryView.getIndex();
    }
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public void moveNext() {
    	galleryView.moveNext();
    }
    //-------------------------------------------------------------------------
	/**
	 * @category METHOD
	 */
    //-------------------------------------------------------------------------
    public void movePrev() {
    	galleryView.movePrev();
    }
    //-------------------------------------------------------------------------
	/**
	 * object의 api를 반환한다.
	 * @return
	 */
    //-------------------------------------------------------------------------
	public static ObjectApiInfo getObjectApiInfo(){
		if (objApiInfo == null) {
			// Registers three properties and six script methods, each with its argument count, on
			// first call only.
			objApiInfo = 	ObjectApiInfo.createObjectApiInfo("GALLERY", "1.1.2.dev", "1.0.0", "", MOMLUIGallery.class.getSuperclass());      	
			
			/*
			 * PROPERTIES
			 */
			
			objApiInfo.registerProperty("index", 	null, 								"1.0.0.dev", "1.0.0", "");
			objApiInfo.registerProperty("scaleType", null, 								"1.1.2.dev", "1.1.2", "");
			objApiInfo.registerProperty("zoom", 	null, 								"1.1.2.dev", "1.1.2", "");
			objApiInfo.registerMethod("setZoomRange", 	null, 2,						"1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("getMinZoom", 	null, 0,						"1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("getMaxZoom", 	null, 0,						"1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("getCount", 		null, 0,						"1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("moveNext", 		null, 0,						"1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("movePrev", 		null, 0, 						"1.1.8", "1.1.8", "");
		}
		
		return objApiInfo;		
	}
	
	public static ViewImageLoader getImageLoader(MOMLUIGallery gallery){
        return gallery.imageLoader;
	}
	
	public static String[] getImagePaths(MOMLUIGallery MOMLUIGallery) {
		return MOMLUIGallery.imagePaths;
	}
	public static ImageView getPreviewView(MOMLUIGallery MOMLUIGallery) {
		return MOMLUIGallery.previewView;
	}
	public static int getCurrentIndex(MOMLUIGallery MOMLUIGallery) {
		return MOMLUIGallery.currentIndex;
	}
	/**
	 * Sets the field only: unlike setIndex, it loads nothing and fires no event.
	 */
	public static void setCurrentIndex(MOMLUIGallery MOMLUIGallery, int currentIndex) {
		MOMLUIGallery.currentIndex = currentIndex;
	}
	public static void setCurrentAnimation(MOMLUIGallery MOMLUIGallery,
			AnimationSet currentAnimation) {
		MOMLUIGallery.currentAnimation = currentAnimation;
	}
	public static void scrollGalleryTo(MOMLUIGallery MOMLUIGallery, MOMLUIBaseGallery galleryView,
			int index) {
		MOMLUIGallery.scrollGalleryTo(galleryView, index);
	}
	public static HorizontalScrollView getThumbnailScroll(
			MOMLUIGallery MOMLUIGallery) {
		return MOMLUIGallery.thumbnailScroll;
	}
	public static MOMLUIBaseGallery getGalleryView(MOMLUIGallery MOMLUIGallery) {
		return MOMLUIGallery.galleryView;
	}
	public static Animation.AnimationListener getAnimationListener(MOMLUIGallery gallery) {
		return gallery.animationListener;
	}
	
	private TranslateAnimation showTranslate = null;
	private AlphaAnimation showAlpha = null;
	private AnimationSet showAnimationSet = null;
	/**
	 * Built on the first call only; later calls return the same set and ignore time. It fades from
	 * 0 to 1, the translate moves nothing, fillAfter keeps the final state, and a listener is
	 * attached.
	 */
	private AnimationSet buildShowAnimation(long time) {
        if (showAnimationSet == null) {
            showAnimationSet = new AnimationSet(true);
            showAnimationSet.setFillAfter(true);
            showAnimationSet.setAnimationListener(new GalleryBackgroundAnimationListener(this));
        }

        if (showTranslate == null) {
            showTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
            showTranslate.setDuration(time);
            showAnimationSet.addAnimation(showTranslate);
        }

        if (showAlpha == null) {
            showAlpha = new AlphaAnimation(0.0f, 1.0f);
            showAlpha.setDuration(time);
            showAnimationSet.addAnimation(showAlpha);
        }

        return showAnimationSet;
    }
	private TranslateAnimation hideTranslate = null;
	private AlphaAnimation hideAlpha = null;
	private AnimationSet hideAnimationSet = null;
	/**
	 * Same lazy build as the show set, fading from 1 to 0 with no listener.
	 */
	private AnimationSet buildHideAnimation(long time) {
        if (hideAnimationSet == null) {
            hideAnimationSet = new AnimationSet(true);
            hideAnimationSet.setFillAfter(true);
        }

        if (hideTranslate == null) {
            hideTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
            hideTranslate.setDuration(time);
            hideAnimationSet.addAnimation(hideTranslate);
        }

        if (hideAlpha == null) {
            hideAlpha = new AlphaAnimation(1.0f, 0.0f);
            hideAlpha.setDuration(time);
            hideAnimationSet.addAnimation(hideAlpha);
        }
        return hideAnimationSet;
    }
	private void scrollGalleryTo(MOMLUIBaseGallery galleryView, int index) {
		// Fades the gallery in and the preview out over 700 ms, then moves the gallery to index.
		galleryView.startAnimation(buildShowAnimation(700));
		previewView.startAnimation(buildHideAnimation(700));
		galleryView.goPostiton(index);	
	}
	public static void setAnimateEnabled(MOMLUIGallery gallery, boolean enabled) {
		gallery.animateEnabled = enabled;
	}
	public static AnimationSet getCurrentAnimation(MOMLUIGallery gallery) {
		return gallery.currentAnimation;
	}
	public static void setPendingAnimation(MOMLUIGallery gallery,
			AnimationSet pendingAnimation) {
		gallery.pendingAnimation = pendingAnimation;
	}
	public static AnimationSet getPendingAnimation(MOMLUIGallery gallery) {
		return gallery.pendingAnimation;
	}
	public static boolean isAnimateEnabled(MOMLUIGallery gallery) {
		return gallery.animateEnabled;
	}
    //-------------------------------------------------------------------------
	/**
	 * 다음 사진 버튼 클릭시
	 */
    //-------------------------------------------------------------------------
	public void nextPhoto() {
        // 가장 마지막 GalleryItem일경우 종료
        if (currentIndex == this.imageDrawables.length - 1)
        	return;          

        // 세 장 뒤의 이미지 로딩
        int willLoadIndex = currentIndex + 3;
        // nextPhoto stops at the last image. Otherwise it loads the image three ahead if missing,
        // releases the one three behind, then advances. At index 4 of 10, it loads 7, releases 1
        // and moves to 5.
        if (willLoadIndex <= (this.imageDrawables.length - 1) && willLoadIndex > -1){
        	if (this.imageDrawables[willLoadIndex] == null) {
				imageLoader.setImage(getMomlContext(), this.imagePaths[willLoadIndex], GALLERY_IMG + willLoadIndex, getWidth(), getHeight(), IMG_CACHE_SHOW);
			}
    	}
    	
        // 뒤 쪽 이미지 지움
        int willDrawIndex = currentIndex - 3;
        if (willDrawIndex <= (this.imageDrawables.length - 1) && willDrawIndex > -1){
        	if (this.imageDrawables[willDrawIndex] != null) {
        		imageDrawables[willDrawIndex] = null;
        		
				// HIDE mode tells the loader the image is no longer shown; the slot was just set
				// to null.
				imageLoader.loadImageWithMode(imagePaths[willDrawIndex], GALLERY_IMG + willDrawIndex, IMG_CACHE_HIDE);
    		}
    	}

		// Incremented only after the window is adjusted, so both offsets are relative to the old
		// index.
		++currentIndex;
		scrollGalleryTo(galleryView, currentIndex);
	}
    //-------------------------------------------------------------------------
	/**
	 * 이전 사진 버튼 클릭시
	 */
    //-------------------------------------------------------------------------
	public void prevPhoto() {
        // 이미 가장 처음 GalleryItme일경우 종료
        if (currentIndex == 0) 
        	return;        

        // 세 장 앞의 이미지 로딩
        int willLoadIndex = currentIndex - 3;
        // prevPhoto mirrors nextPhoto and stops at 0. At index 5, it loads 2, releases 8 and moves
        // to 4.
        if (willLoadIndex <= (this.imageDrawables.length - 1) && willLoadIndex > -1){
        	if (this.imageDrawables[willLoadIndex] == null) {
				imageLoader.setImage(getMomlContext(), this.imagePaths[willLoadIndex], GALLERY_IMG + willLoadIndex, getWidth(), getHeight(), IMG_CACHE_SHOW);
			}
    	}
    	
        // 뒤 쪽 이미지 지움
        int willDrawIndex = currentIndex + 3;
        if (willDrawIndex <= (this.imageDrawables.length - 1) && willDrawIndex > -1){
        	if (this.imageDrawables[willDrawIndex] != null) {
    			imageDrawables[willDrawIndex] = null;            	

				imageLoader.loadImageWithMode(imagePaths[willDrawIndex], GALLERY_IMG + willDrawIndex, IMG_CACHE_HIDE);
    		}
    	}

		// Decremented after the window is adjusted, then the gallery scrolls to the new index.
		--currentIndex;
		scrollGalleryTo(galleryView, currentIndex);
	}
}
