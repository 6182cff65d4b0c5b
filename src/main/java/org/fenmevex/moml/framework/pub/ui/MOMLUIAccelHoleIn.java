/*
 * Runs a tilt game in which the device's accelerometer moves an object image among hole and goal
 * images. setChildElement turns each HOLE, GOAL and OBJECT child into a HoleInItem with its own
 * hidden ImageView. loadImages requests each item's image under a key such as "holeImg0" or
 * "objectImg", and updateImage matches loaded drawables back to those same keys. initSensor gets
 * the accelerometer and calls start, which resets the object to its saved position and registers
 * one HoleInSensorListener; stop, remove and visibility changes unregister it. Static accessors
 * let code outside the class read and set the node's private state.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.HoleInItem;
import org.fenmevex.moml.core.framework.HoleInSensorListener;
import org.fenmevex.moml.core.framework.ViewImageLoader;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * ACCEL 노드는 기기의 가속도 센서를 이용하여 OBJECT 엘리먼트의 이미지를 움직이는 노드이다.
 * HOLE, GOAL, OBJECT 엘리먼트는 layout, defaultImg, tolerance 속성을 가지며 tolerance는 오차범위를
 * 나타낸다(기본값 3). HOLE 엘리먼트는 onHoleIn, GOAL 엘리먼트는 onGoalIn 이벤트 이름을 가지며,
 * 지정되지 않으면 부모 노드의 값을 사용한다.
 */
public class MOMLUIAccelHoleIn extends MOMLUIImage {

    /**
     * Null until initSensor runs; stop checks for null, but start and setPreVisibility rely on
     * initSensor having run first.
     */
    private SensorManager sensorManager;
    private Sensor accelSensor;
    /**
     * Rate passed to every registerListener call, in both start and setPreVisibility.
     */
    private int sensorDelay = SensorManager.SENSOR_DELAY_GAME; // default is SENSOR_DELAY_GAME
    /**
     * Start position of the OBJECT child, saved in setChildElement; start copies objX and objY
     * back into the object so each restart begins at the layout origin. Both stay 0 if no OBJECT
     * child is parsed.
     */
    private float objX;
    private float objY;
    /**
     * Untyped lists of HoleInItem. The list index forms the image key, so the second hole loads as
     * "holeImg1".
     */
    private ArrayList holes = new ArrayList();
    private ArrayList goals = new ArrayList();
    /**
     * Placeholder object used only until an OBJECT child replaces it in setChildElement.
     */
    private HoleInItem objectElement = new HoleInItem(this, 10, 10, 10, 10,
            "#FF0000", null);
    /**
     * Set by start and stop; setPreVisibility registers or unregisters on visibility changes only
     * while this is true, so a stopped node stays unregistered when it is shown again.
     */
    private boolean running;

    /**
     * The same listener instance is passed to every register and unregister call, which lets
     * unregisterListener find and remove it.
     */
    private SensorEventListener sensorListener = new HoleInSensorListener(this);

    public MOMLUIAccelHoleIn(MOMLContext context, MOMLUIFrameLayout owner,
            ElementBuilder builder) {
        super(context, owner, builder);
    }

    // 외부에서 노드의 상태에 접근하기 위한 메서드
    public static HoleInItem getObjectItem(MOMLUIAccelHoleIn holeIn) {
        return holeIn.objectElement;
    }

    public static void setRunning(MOMLUIAccelHoleIn holeIn, boolean running) {
        holeIn.running = running;
    }

    public static ArrayList getHoles(MOMLUIAccelHoleIn holeIn) {
        return holeIn.holes;
    }

    public static ArrayList getGoals(MOMLUIAccelHoleIn holeIn) {
        return holeIn.goals;
    }

    public static boolean isRunning(MOMLUIAccelHoleIn holeIn) {
        return holeIn.running;
    }

    public static SensorManager getSensorManager(MOMLUIAccelHoleIn holeIn) {
        return holeIn.sensorManager;
    }

    public static ViewImageLoader getImageLoader(MOMLUIAccelHoleIn holeIn) {
        return holeIn.imageLoader;
    }

    public static ObjectApiInfo objApiInfo;

    /**
     * An empty or missing path yields "" rather than a resolved URL; otherwise the path is
     * resolved against the element's relative path.
     */
    private String resolvePath(String filePath) {
        String imgPath = "";
        if (MOMLMisc.isNotEmpty(filePath)) {
            imgPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), filePath);
        }
        return imgPath;
    }

    /**
     * ACCEL 노드의 API를 등록한다
     */
    public static ObjectApiInfo getObjectApiInfo() {
        // Built once and cached in the static field shared by all instances; start and stop are
        // registered with zero arguments.
        if (objApiInfo == null) {
            objApiInfo = ObjectApiInfo.createObjectApiInfo("ACCELHOLEIN",
                    "1.1.0.dev", "1.1.0", "",
                    MOMLUIAccelHoleIn.class.getSuperclass());

            // method
            objApiInfo.registerMethod("start", null, 0, "1.1.0.dev", "1.1.0",
                    "");
            objApiInfo.registerMethod("stop", null, 0, "1.1.0.dev", "1.1.0", "");
        }
        return objApiInfo;
    }

    @Override
    protected void initSensor() {
        sensorManager = (SensorManager) this.getContext().getSystemService(
                Context.SENSOR_SERVICE);
        this.accelSensor = this.sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Movement begins as soon as the sensor is obtained, without waiting for a script call.
        start();
    }

    @Override
    protected void loadImages() {
        super.loadImages();
        // Keys are built from list positions, matching the loops in updateImage.
        for (int i = 0; i < this.holes.size(); i++) {
            ((HoleInItem) this.holes.get(i)).show("holeImg" + i);
        }
        for (int i = 0; i < this.goals.size(); i++) {
            ((HoleInItem) this.goals.get(i)).show("goalImg" + i);
        }
        this.objectElement.show("objectImg");
    }

    @Override
    public float getMOMLAutoSize(int id) {
        // Only ids 2 and 3 are replaced with the image view's measured width and height; every
        // other id keeps the superclass value.
        float autoSize = super.getMOMLAutoSize(id);

        switch (id) {
        case 2:
            autoSize = this.getImgView().getMeasuredWidth();
            break;
        case 3:
            autoSize = this.getImgView().getMeasuredHeight();
            break;
        }

        return autoSize;
    }

    @Override
    public void remove() {
        // The sensor listener is unregistered before the superclass tears the view down.
        stop();
        super.remove();
    }

    @Override
    public void setChildElement(ElementBuilder addedChildChildElementBuilder, String nodeName,
            int index) {
        // Event names on the parent element act as fallbacks for HOLE and GOAL items that set none
        // of their own.
        String holeOn = addedChildChildElementBuilder.getAttrValue("onHoleIn");
        String goalOn = addedChildChildElementBuilder.getAttrValue("onGoalIn");

        int arrayCount = addedChildChildElementBuilder.getItemSize();
        for (int i = 0; i < arrayCount; i++) {
            ElementBuilder elemItem = (ElementBuilder) addedChildChildElementBuilder.getItem(i);
            String layoutValue = elemItem.getAttrValue("layout");
            // Layout is "x,y,w,h"; for example, "20,40,30,30" gives x=20, y=40, w=30, h=30. Fewer
            // than four parts throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException.
            String[] layoutAry = layoutValue.split(",");

            String defaultImgValue = elemItem.getAttrValue("defaultImg");

            float x = Float.parseFloat(layoutAry[0]);
            float y = Float.parseFloat(layoutAry[1]);
            float w = Float.parseFloat(layoutAry[2]);
            float h = Float.parseFloat(layoutAry[3]);

            HoleInItem holeItem = new HoleInItem(this,
                    x, y, w, h,
                    resolvePath(elemItem.getAttrValue("defaultImg")), null);
            // An empty tolerance defaults to 3; a value of "5" sets margin to 5.0.
            String tolerance = elemItem.getAttrValue("tolerance");
            if (MOMLMisc.isNotEmpty(tolerance)) {
                holeItem.margin = Float.parseFloat(tolerance);
            } else {
                holeItem.margin = 3;
            }

            if (elemItem.getName().equals("HOLE")) {
                this.holes.add(holeItem);
                holeItem.action = elemItem.getAttrValue("onHoleIn");
                if (!MOMLMisc.isNotEmpty(holeItem.action)) {
                    holeItem.action = holeOn;
                }
            } else if (elemItem.getName().equals("GOAL")) {
                this.goals.add(holeItem);
                holeItem.action = elemItem.getAttrValue("onGoalIn");
                if (!MOMLMisc.isNotEmpty(holeItem.action)) {
                    holeItem.action = goalOn;
                }
            } else if (elemItem.getName().equals("OBJECT")) {
                // A later OBJECT child replaces an earlier one, and its position becomes the reset
                // point used by start.
                this.objectElement = holeItem;
                this.objX = holeItem.x;
                this.objY = holeItem.y;
            } else {
                // Children with any other name get no HoleInItem view and are not added.
                continue;
            }
            // Each item's view starts invisible; its image arrives later through loadImages and
            // updateImage.
            HoleInItem.setView(holeItem, new ImageView(this.getContext()));
            HoleInItem.getView(holeItem).setVisibility(View.INVISIBLE);

            addView(HoleInItem.getView(holeItem));
        }
    }

    @Override
    protected void setMOMLAttribute() {
        super.setMOMLAttribute();
    }

    @Override
    public void setPreVisibility(BaseControlLayout ancestorElement,
            int id, int oldVisibility, int visibility) {
        super.setPreVisibility(ancestorElement, id, oldVisibility, visibility);

        // Before initialization the sensor manager may not exist, so only the superclass handling
        // runs.
        if (initialized == false) {
            return;
        }

        // The listener is re-registered only when id, old and new visibility all equal VISIBLE and
        // the node is running; any other combination unregisters it while running.
        if (id == View.VISIBLE && oldVisibility == View.VISIBLE
                && visibility == View.VISIBLE) {
            if (this.running) {
                this.sensorManager.registerListener(this.sensorListener,
                        this.accelSensor, this.sensorDelay);
            }
        } else {
            if (this.running) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        }
    }

    /**
     * 가속도를 이용한 오브젝트 자동이동을 가동 한다
     */
    public void start() {
        this.running = true;
        // 기억된 본래 위치로 오브젝트를 되돌린다
        this.objectElement.x = this.objX;
        this.objectElement.y = this.objY;

        // Unregistering first means repeated start calls leave one registration, not several.
        this.sensorManager.unregisterListener(this.sensorListener);
        this.sensorManager.registerListener(this.sensorListener,
                this.accelSensor, this.sensorDelay);
    }

    /**
     * 가속도를 이용한 오브젝트 자동이동을 정지 한다
     */
    public void stop() {
        this.running = false;
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
    }

    @Override
    public void updateImage(String nodeId, Drawable d, String data) {
        // The rounded drawable goes both to the superclass and to whichever item view matches
        // nodeId.
        d = super.roundCornerImage(d);

        super.updateImage(nodeId, d, data);

        // A nodeId matches at most one index in each list, because each key holds its own index.
        for (int j = 0; j < this.holes.size(); j++) {
            if (nodeId.equals("holeImg" + j)) {
                HoleInItem.getView((HoleInItem) this.holes.get(j)).setBackgroundDrawable(d);
            }
        }
        for (int j = 0; j < this.goals.size(); j++) {
            if (nodeId.equals("goalImg" + j)) {
                HoleInItem.getView((HoleInItem) this.goals.get(j)).setBackgroundDrawable(d);
            }
        }

        if (nodeId.equals("objectImg")) {
            HoleInItem.getView(this.objectElement).setBackgroundDrawable(d);
        }
    }
}
