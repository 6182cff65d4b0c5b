/*
 * Builds a button background as a StateListDrawable with a normal and a pressed stack of layered
 * Drawables: an optional default image, up to five overlays, a gloss shadow and a border. Each
 * setter records its setting and regenerates the matching entry in a shared key-to-Drawable map at
 * the last known view size. When the size changes, createDrawable reruns those setters.
 * collectLayers then stacks the map entries in a fixed order and records each overlay's layer
 * position in overlayInsets. buildStateDrawable assembles both stacks and applies the border and
 * overlay insets at those positions. cornerRadii, shape and density feed the Drawable factories,
 * so they must be current before the Drawables that read them are rebuilt.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ButtonBackground
{
	// Overlay drawable layer 식별키 매핑
	// 레이어 삽입 순서(collectLayers)와 일치하여야 한다.
	public static final String[] OVERLAY_KEYS = {
		"overlay1", "overlay2", "overlay3", "overlay4", "overlay5"
	};

	/**
	 * A spec starting with "solid" gets its own border layer; any other value is passed to
	 * applyMaskFilter instead.
	 */
	private String border;
	/**
	 * Last comma list accepted by setPadding, whose values fill cornerRadii.
	 */
	private String padding;
	/**
	 * "true" builds a gloss shadowDrawable and "false" drops it; see setShadow.
	 */
	private String shadow;
	private String shape;
	
	// View에 사용되는 모든 Drawable
	private HashMap drawables;
	
	// overlay 이미지 설정 문자열
	private String overlay1Image;
	private String overlay2Image;
	private String overlay3Image;
	private String overlay4Image;
	private String overlay5Image;
	
	// 원본 default/pressed Drawable
	private Drawable defaultDrawable;
	/**
	 * These unshaped originals let createDrawable rebuild the shaped map entries at a new size;
	 * applyShapeInsets also tests pressedDrawable for null.
	 */
	private Drawable pressedDrawable;
	
	private MOMLUIFrameLayout frameLayout;
	/**
	 * Multiplies setPadding values; it is updated only when createDrawable sees a size change.
	 */
	private float density;
	/**
	 * Both start at 0, so the first createDrawable call with a nonzero size rebuilds every
	 * Drawable.
	 */
	private int viewWidth;
	private int viewHeight;
	
	// shadow 설정에 의해 생성되는 Drawable
	private Drawable shadowDrawable;
	/**
	 * Eight floats in pixels, filled by setPadding as value times density and passed to the
	 * Drawable factories.
	 */
	private float[] cornerRadii;

	// overlay drawable별 layer index 및 inset
	// 반드시 collectLayers에서 설정된 indexing에 따라야 한다.
	private LayerInsets[] overlayInsets;
	
	// overlay별 layout 설정 문자열
	private HashMap overlayLayoutSpecs;
	
	/**
	 * applyOverlayLayouts reads the copies of these specs kept in overlayLayoutSpecs, not these
	 * fields.
	 */
	private String overlay1Layout;
	private String overlay2Layout;
	private String overlay3Layout;
	private String overlay4Layout;
	private String overlay5Layout;

	public ButtonBackground(MOMLUIFrameLayout layout) {
		super();
		
		frameLayout = layout;
		cornerRadii = new float[8];
		drawables = new HashMap();
		overlayLayoutSpecs = new HashMap();
		
		// One LayerInsets per OVERLAY_KEYS entry, at the same index.
		overlayInsets = new LayerInsets[] {
			new LayerInsets(this), 
			new LayerInsets(this), 
			new LayerInsets(this), 
			new LayerInsets(this), 
			new LayerInsets(this)
		};

		shape = "rect";
	}

	/*****************************************************************/

	private Drawable createOverlayDrawable (String image, int width, int height)
	{
		Drawable drawable = null;

		// Returns null when image is null, when either size is below 1 (for example insets wider
		// than the view), or when the prefix is not gradation, color or image.
		if (image != null && width >= 1 && height >= 1) {
			// 문자열내 "label:"이 있으면 이를 제거함
			int offset = image.indexOf(':');
			// The text after the first colon is kept only when that colon sits past index 0, so
			// "gradation:X" gives "X". Only the gradation branch uses it; the color and image
			// branches get the whole string.
			String file = (offset > 0) ? image.substring(offset + 1) : ""; 
			
			// drawable 종류에 따른 mapping
			if(image.startsWith("gradation")) {
				drawable = DrawableFactory.createLinearGradientDrawable(file, shape, cornerRadii, width, height, density);
			} else if (image.startsWith("color")) {
				drawable = DrawableFactory.createColorShapeDrawable(image, shape, cornerRadii, width, height, density);
			} else if (image.startsWith("image")) {
				drawable = DrawableFactory.createImageDrawable(frameLayout.getMomlContext(), image, frameLayout.uiElement.getRelativePath(), shape, cornerRadii, width, height, density);
			}
		}
	    
	    return drawable;
	}
	
	/**
	 * solidBorder is parsed again here from the border field, so the insets follow the current
	 * border spec.
	 */
	private Drawable buildStateDrawable(ArrayList layers, int width, int height, Rect padding) {
		// 순서에 의해 추가된 Drawable 레이어로 Drawable 구성함
        int count = layers.size();
        
        // border solid drawable 종류에 의해 background size 조정함
        int[] solidBorder = parseSolidBorder(border);

        // layer object list를 배열로 구성함
        Drawable layerDrawables[] = new Drawable[count];
        for (int i = 0; i < count; i++) {
        	layerDrawables[i] = (Drawable) layers.get(i);
        }

        // normal state에는 기본 오버레이된 이미지와 배경을 더함.
        LayerDrawable normalDrawable = new LayerDrawable(layerDrawables);
        // Insets must come after collectLayers, since the overlay insets use the layerIndex values
        // it just recorded.
        applySolidInsets(solidBorder, normalDrawable);
        
        // Pressed state는 기본 복제하되 background를 바탕에 깐다.
        LayerDrawable pressedDrawable;
    	Drawable pressed = (Drawable) drawables.get("pressed");
        // Example: layers [default, overlay1, border] give the pressed stack [default, overlay1,
        // border, dim].
        if (pressed == null) {			// pressed form이 없는 경우 gray색상 적용
            Drawable pressedLayers[] = new Drawable[count + 1];
            for (int i = 0; i < count; i++) {
            	pressedLayers[i] = layerDrawables[i];
            }
            pressedLayers[count] = DrawableFactory.createDimDrawable(cornerRadii, shape, width, height, density);
            pressedDrawable = new LayerDrawable(pressedLayers);
        } else if ((Drawable) drawables.get("default") == null) {	// default form이 없는 경우 pressed를 맨 아래 레이어로 추가
            Drawable pressedLayers[] = new Drawable[count + 1];
        	pressedLayers[0] = pressed;
        	for (int i = 0; i < count; i++) {
        		pressedLayers[i + 1] = layerDrawables[i];
        	}
            pressedDrawable = new LayerDrawable(pressedLayers);
        } else {
        	// When both are present, the default layer at index 0 is swapped for the pressed one,
        	// so the layer count is unchanged.
        	layerDrawables[0] = pressed;
            pressedDrawable = new LayerDrawable(layerDrawables);
        }

        applyShapeInsets(solidBorder, pressedDrawable);
        
        // getPadding()이 지정된 rect를 반환하도록 함
        StateListDrawable stateListDrawable = new PaddedStateDrawable(this, padding);
        // The two state sets are mutually exclusive, so exactly one of the stacks shows at a time.
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        
        return stateListDrawable;
	}
	
	/**
	 * Uses the positions collectLayers recorded; overlays with layerIndex -1 were not stacked and
	 * are skipped.
	 */
	private void applyOverlayInsets(LayerDrawable layerDrawable) {
	    for (LayerInsets insets : overlayInsets) {
	    	if(insets.layerIndex >= 0) {
		    	layerDrawable.setLayerInset(insets.layerIndex, insets.insetLeft, insets.insetTop, insets.insetRight, insets.insetBottom);
		    }
		}
	}
	
	/**
	 * Same as above, but shifted by offset for stacks that have extra layers below the overlays.
	 */
	private void applyOverlayInsets(LayerDrawable layerDrawable, int offset) {
	    for (LayerInsets insets : overlayInsets) {
	    	if(insets.layerIndex >= 0) {
		    	layerDrawable.setLayerInset(insets.layerIndex + offset, insets.insetLeft, insets.insetTop, insets.insetRight, insets.insetBottom);
		    }
		}
	}

	private void applySolidInsets(int[] solidBorder, LayerDrawable stateDrawable) {
        // solid 스타일 지정된 경우 Background 축소 adjustment 수행
        if (solidBorder != null) {
        	// The inset is half the stroke, rounded. Weight 3 gives 1.5, an inset of 2 px on every
        	// side; weight 1 gives 0.5, which is below 1, so there is no inset.
        	float adjust = ((float) solidBorder[1]) / 2.0f;

        	if (adjust >= 1) {
        		int adjustPixels = (int) (adjust + .5f);
        		
        		// Only the bottom layer and the top layer (the border when one was built) shrink;
        		// the overlays get their own insets afterwards.
        		stateDrawable.setLayerInset(0, adjustPixels, adjustPixels, adjustPixels, adjustPixels);
		        stateDrawable.setLayerInset(stateDrawable.getNumberOfLayers() - 1, adjustPixels, adjustPixels, adjustPixels, adjustPixels);
        	}
        }

        applyOverlayInsets(stateDrawable);
	}

	private void applyShapeInsets(int[] solidBorder, LayerDrawable stateDrawable) {
        // solid 스타일 지정된 경우 Background 축소 adjustment 수행
        if (solidBorder != null) {
        	float adjust = ((float) solidBorder[1]) / 2.0f;

        	if (adjust >= 1) {
        		int adjustPixels = (int) (adjust + .5f);
        		
        		stateDrawable.setLayerInset(0, adjustPixels, adjustPixels, adjustPixels, adjustPixels);
    			// When the pressedDrawable field is null, the layer just under the top is inset as
    			// well as the bottom and top layers.
    			if (pressedDrawable == null) {
			        stateDrawable.setLayerInset(stateDrawable.getNumberOfLayers() - 2, adjustPixels, adjustPixels, adjustPixels, adjustPixels);
    			}
		        stateDrawable.setLayerInset(stateDrawable.getNumberOfLayers() - 1, adjustPixels, adjustPixels, adjustPixels, adjustPixels);
        	}
        }

        // Without a default image the pressed image sits below the overlays and moves them up one layer.
        applyOverlayInsets(stateDrawable, (drawables.get("pressed") != null && drawables.get("default") == null) ? 1 : 0);
	}
	
	/**
	 * Reapplies cornerRadii at the current view size to every map entry in place, after setPadding
	 * has changed them.
	 */
	private void refreshCornerRadii()
	{
		// Loop up all drawables and apply corner radii
		for (Object object: drawables.values()) {
			Drawable drawable = (Drawable) object;
			DrawableFactory.applyCornerRadii(drawable, cornerRadii, viewWidth, viewHeight);
		}
	}
	
	/**
	 * Reshapes every map entry in place; shadowDrawable is rebuilt only by setShadow.
	 */
	private void refreshShapes()
	{
		// Loop up all drawables and apply shape
		for (Object object: drawables.values()) {
			Drawable drawable = (Drawable) object;
			
			DrawableFactory.applyShape(drawable, shape, viewWidth, viewHeight, density);
		}
	}

	/**
	 * Stacks entries from bottom to top as default, overlay1-5, shadow, border, and skips absent
	 * ones. Example: with no default, overlay1 missing and overlay2 present, overlay2 gets
	 * layerIndex 0 and overlay1 gets -1.
	 */
	private ArrayList collectLayers()
	{
    	ArrayList layers = new ArrayList();
    	
    	// * LayerInsets 사용을 위해 Drawable layer를 추가하는 순서는 OVERLAY_KEYS에서의 key list
    	//   순서와 일치하여야 한다.
    	
    	// default drawable layer
    	Drawable defaultDrawable = (Drawable) drawables.get("default");
    	if (defaultDrawable != null) {
    		layers.add(defaultDrawable);
    	}
    	
    	// overlay drawable layers
    	for (int i = 0; i < OVERLAY_KEYS.length; ++i) {
	    	String key = OVERLAY_KEYS[i];

	    	Drawable drawable = (Drawable) drawables.get(key);
	    	if (drawable != null) {
	    		overlayInsets[i].layerIndex = layers.size();
	    		layers.add(drawable);
	    	} else {
	    		overlayInsets[i].layerIndex = -1;
	    	}
    	}
    	
    	// shadow drawable layer
    	if (shadowDrawable != null) {
    		layers.add(shadowDrawable);
    	}
    	
    	// border drawable layer
    	Drawable borderDrawable = (Drawable) drawables.get("border");
    	if (borderDrawable != null) {
    		layers.add(borderDrawable);
    	}
    	
    	return layers;
	}
	
	/**
	 * Runs only from createDrawable on a size change, so later layout specs take effect at the
	 * next resize. A slot whose spec is null, including one set to null, is cleared; collectLayers
	 * later overwrites the layerIndex that parseInsets sets.
	 */
	private void applyOverlayLayouts()
	{
    	for (int i = 0; i < OVERLAY_KEYS.length; ++i) {
	    	String key = OVERLAY_KEYS[i];

	    	String spec = (String) overlayLayoutSpecs.get(key);

	    	if(spec != null) {
	    		overlayInsets[i].parseInsets(i, spec, frameLayout);
	    	} else {
	    		overlayInsets[i].layerIndex = -1;
	    		overlayInsets[i].insetLeft = 0;
	    		overlayInsets[i].insetTop = 0;
	    		overlayInsets[i].insetBottom = 0;
	    		overlayInsets[i].insetRight = 0;
	    	}
    	}
	}
	
	/**
	 * A non-solid value, null included, masks the default entry (or overlay1 when there is no
	 * default) and the pressed entry. The border entry is then set to null, so collectLayers skips
	 * it.
	 */
	private void updateBorder(String border) {
		int[] solidBorder = parseSolidBorder(border);

		Drawable borderDrawable = null;
		
		if (solidBorder != null) {		// solid border인 경우
			borderDrawable = DrawableFactory.createBorderDrawable(solidBorder, shape, cornerRadii, viewWidth, viewHeight, density);
		} else {				// border image인 경우
			Drawable defaultDrawable = (Drawable) drawables.get("default");
			
			if (defaultDrawable == null) {
				// Default layer가 지정되지 않았기 때문에 border 적용 대상은 layer로 사용된 첫번째 이미지가 된다.
				defaultDrawable = (Drawable) drawables.get("overlay1");
			}
			
			DrawableFactory.applyMaskFilter(border, defaultDrawable);
			DrawableFactory.applyMaskFilter(border, (Drawable) drawables.get("pressed"));
		}
		
		this.drawables.put("border", borderDrawable);
	}

	/**
	 * Returns {color, stroke pixels} for specs starting with "solid" and null for anything else.
	 * Tokens after the colon split on "|"; each is the color if MOMLColor.isColor accepts it,
	 * otherwise the weight, and later tokens win. Example: "solid:#FF0000|4" with ratios 0.75 and
	 * 1.0 gives weight (int)(4*0.75)=3. A weight that is not an integer makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private int[] parseSolidBorder(String border) {
		if (border != null && border.startsWith("solid")) {
			// Get stroke color and weight
			String color = "#80000000";		// default 50% black
			String weight = "1";			// default 1px

			// Parse color and weight
			int offset = border.indexOf(":");
			// The colon must sit past index 0 and have text after it; "solid" and "solid:" keep
			// both defaults.
			if (offset > 0 && ++offset < border.length()) {
				String[] props = border.substring(offset, border.length()).split("\\|");
				
				for (int i = 0; i < props.length; i++) {
					if (MOMLColor.isColor(props[i])) {
						color = props[i];
					} else {
						weight = props[i]; 
					}
				}
			}
			
			int[] solidBorder = new int[2];
			float ratio = Math.min(frameLayout.getParentWidthRatio(), frameLayout.getParentHeightRatio());
			
			solidBorder[0] = MOMLColor.parseColor(color);

			// weight는 부모 크기 비율에 맞춰 변환함
			solidBorder[1] = (int) (Integer.parseInt(weight) * ratio);
			
			return solidBorder;
		}
		
		return null;
	}
	
	public Drawable createDrawable(int width, int height, float density, Rect padding)
	{
		// 크기가 바뀐 경우 모든 Drawable을 다시 생성함
		if (width != viewWidth || height != viewHeight) {
			// Insets are parsed before the overlay setters below, which shrink each overlay by its
			// insets.
			applyOverlayLayouts();

			this.viewWidth = width;
			this.viewHeight = height;
			// Density is stored before setPadding, which multiplies by it.
			this.density = density;
			
			// 일부 derived 속성 재설정한다.
			setPadding(this.padding);
			setDefaultDrawable(defaultDrawable);
			setPressedDrawable(pressedDrawable);
			setOverlay1Image(overlay1Image);
			setOverlay2Image(overlay2Image);
			setOverlay3Image(overlay3Image);
			setOverlay4Image(overlay4Image);
			setOverlay5Image(overlay5Image);
			// The border comes after the default, pressed and overlay1 entries, because a
			// non-solid border masks them.
			setBorder(border);
			setShadow(shadow);
		}
		
		// Runs on every call, even when the size is unchanged, so setter changes made since the
		// last call appear.
		ArrayList layers = collectLayers();
		Drawable drawable = buildStateDrawable(layers, width, height, padding);
		
		return drawable;
	}
	
	/*****************************************************************/

	public String getOverlay1Image() {
		return overlay1Image;
	}

	public void setDefaultDrawable(Drawable drawable) {
		// setBorder runs again because a non-solid border masks the default entry that was just
		// replaced.
		drawables.put("default", DrawableFactory.createShapedDrawable(drawable, cornerRadii, shape, viewWidth, viewHeight, density));
		
		setBorder(border);
		
		defaultDrawable = drawable;		// Drawable instance 보관
	}

	public void setOverlay1Image(String image) {
		// Each overlay is sized to the view minus its insets. A 200x100 view with insets 10,5,10,5
		// (left, top, right, bottom) gives 180x90.
		LayerInsets insets = overlayInsets[0];
    	int adjustW = insets.insetLeft + insets.insetRight;
    	int adjustH = insets.insetTop + insets.insetBottom;
		
		overlay1Image = image;
		drawables.put("overlay1", createOverlayDrawable(image, viewWidth - adjustW, viewHeight - adjustH));
	}
	
	public String getOverlay2Image() {
		return overlay2Image;
	}

	public void setPressedDrawable(Drawable drawable) {
		drawables.put("pressed", DrawableFactory.createShapedDrawable(drawable, cornerRadii, shape, viewWidth, viewHeight, density));

		setBorder(border);
		
		pressedDrawable = drawable;		// Drawable instance 보관
	}

	public void setOverlay2Image(String image) {
		LayerInsets insets = overlayInsets[1];
    	int adjustW = insets.insetLeft + insets.insetRight;
    	int adjustH = insets.insetTop + insets.insetBottom;
		
		overlay2Image = image;
		drawables.put("overlay2", createOverlayDrawable(image, viewWidth - adjustW, viewHeight - adjustH));
	}
	
	public String getOverlay3Image() {
		return overlay3Image;
	}

	public void setOverlay3Image(String image) {
		LayerInsets insets = overlayInsets[2];
    	int adjustW = insets.insetLeft + insets.insetRight;
    	int adjustH = insets.insetTop + insets.insetBottom;
		
		overlay3Image = image;
		drawables.put("overlay3", createOverlayDrawable(image, viewWidth - adjustW, viewHeight - adjustH));
	}
	
	public String getOverlay4Image() {
		return overlay4Image;
	}

	public void setOverlay4Image(String image) {
		LayerInsets insets = overlayInsets[3];
    	int adjustW = insets.insetLeft + insets.insetRight;
    	int adjustH = insets.insetTop + insets.insetBottom;
		
		overlay4Image = image;
		drawables.put("overlay4", createOverlayDrawable(image, viewWidth - adjustW, viewHeight - adjustH));
	}
	
	public String getOverlay5Image() {
		return overlay5Image;
	}

	public void setOverlay5Image(String image) {
		LayerInsets insets = overlayInsets[4];
    	int adjustW = insets.insetLeft + insets.insetRight;
    	int adjustH = insets.insetTop + insets.insetBottom;
		
		overlay5Image = image;
		drawables.put("overlay5", createOverlayDrawable(image, viewWidth - adjustW, viewHeight - adjustH));
	}
	
	public String getBorder() {
		return border;
	}

	public void setOverlay1Layout(String layout) {
		// Takes effect only at the next createDrawable call with a changed size.
		overlay1Layout = layout;
		overlayLayoutSpecs.put("overlay1", layout);
	}

	public String getPadding() {
		return padding;
	}

	public void setOverlay2Layout(String layout) {
		overlay2Layout = layout;
		overlayLayoutSpecs.put("overlay2", layout);
	}

	public String getShadow() {
		return shadow;
	}

	public void setOverlay3Layout(String layout) {
		overlay3Layout = layout;
		overlayLayoutSpecs.put("overlay3", layout);
	}

	public String getShape() {
		return shape;
	}

	public void setOverlay4Layout(String layout) {
		overlay4Layout = layout;
		overlayLayoutSpecs.put("overlay4", layout);
	}

	public void setOverlay5Layout(String layout) {
		overlay5Layout = layout;
		overlayLayoutSpecs.put("overlay5", layout);
	}

	public void setBorder(String border) {
		this.border = border;
		updateBorder(border);
	}

	/**
	 * Accepts 1, 2, 4 or 8 comma-separated numbers, each multiplied by density, into the eight
	 * cornerRadii slots. Any other count returns with nothing changed, and an empty value is
	 * ignored.
	 */
	public void setPadding(String padding) {
		if (MOMLMisc.isNotEmpty(padding)) {
			String[] vals = padding.trim().split(",");
			if(vals.length == 1) {
				float value = MOMLMisc.toFloat(vals[0]) * density;
				// One value fills all eight slots.
				for (int i = 0; i < 8; i++) {
					cornerRadii[i] = value;
				}
			} else if(vals.length == 2) {
				float value1 = MOMLMisc.toFloat(vals[0]) * density;
				float value2 = MOMLMisc.toFloat(vals[1]) * density;
				for (int i = 0; i < 8; i++) {
					// Two values alternate: even slots get the first value and odd slots the
					// second.
					cornerRadii[i] = (i % 2 == 0) ? value1 : value2;
				}
			} else if(vals.length == 4) {
				float value1 = MOMLMisc.toFloat(vals[0]) * density;
				float value2 = MOMLMisc.toFloat(vals[1]) * density;
				float value3 = MOMLMisc.toFloat(vals[2]) * density;
				float value4 = MOMLMisc.toFloat(vals[3]) * density;
				
				for (int i = 0; i < 8; i++) {
					// Four values fill the slots in pairs 0-1, 2-3, 4-5, 6-7. For example,
					// "1,2,3,4" at density 2 gives {2,2,4,4,6,6,8,8}.
					if(i < 2) {
						cornerRadii[i] = value1;
					} else if(i < 4) {
						cornerRadii[i] = value2;
					} else if(i < 6) {
						cornerRadii[i] = value3;
					} else {
						cornerRadii[i] = value4;
					}
				}
			} else if(vals.length == 8) {
				for (int i = 0; i < 8; i++) {
					cornerRadii[i] = MOMLMisc.toFloat(vals[i]) * density;
				}
			} else {
				return ;
			}
	
			this.padding = padding;
			refreshCornerRadii();
	
			// Regenerates the gloss layer at the current size.
			setShadow(shadow);
		}
	}
	
	public void setShadow(String shadow)
	{
		// null keeps the current setting; strings other than true or false are stored but leave
		// shadowDrawable as it was.
		if(shadow != null) {
			this.shadow = shadow;
			
			if(shadow.equalsIgnoreCase("true"))  {
				shadowDrawable = DrawableFactory.createGlossDrawable(viewWidth, viewHeight, shape, density);
			} else if(shadow.equalsIgnoreCase("false"))  {
				shadowDrawable = null;
			}
		}
	}

	public void setShape(String shape)
	{
		this.shape = shape;
		refreshShapes();
	}
}
