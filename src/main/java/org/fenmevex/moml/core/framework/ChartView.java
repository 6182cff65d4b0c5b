/*
 * Draws a chart's axes and a side legend from its series and category items, and animates progress
 * values that the fraction helpers read. Data enters through addSeries, which builds a DataSeries
 * with derived paints and recomputes maxValue and minValue, and through setData, which builds
 * ChartItems. Animation runs on background threads: startAnimation drives progress from 0 to 1,
 * setAutoAnimate drives idleProgress, and a Timer set up by setInterval restarts the animation
 * periodically. Each of these asks for redraws through scheduleRedraw, which posts to the main
 * thread. onDraw computes the plot and legend rectangles, then draws the axes and the legend.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ChartView extends View {

    /**
     * Layout with no legend: the body fills the view and drawBars draws nothing.
     */
    public static final int LAYOUT_ADJUST_AXES = 0;

    /**
     * Layout with the legend in a column at the right edge, vertically centered; the constructor
     * selects it.
     */
    public static final int LAYOUT_LEGEND_SIDE = 1;

    /**
     * Legend position under which getItem and getItemCount read the series list instead of the
     * items list.
     */
    public static final int LEGEND_SERIES = 0;

    // Paints used for axes, labels and legend text.

    protected ChartPaints paints = new ChartPaints(this);

    /**
     * Wall-clock times in milliseconds of the running progress animation, set by startAnimation
     * and read by the ProgressAnimationTask thread.
     */
    protected long animEnd, animStart;

    /**
     * Limits of the value axis, from updateRange or the fixed limits; with no points and no fixed
     * limits, maxValue stays at -Float.MAX_VALUE and minValue at Float.MAX_VALUE.
     */
    protected float maxValue, minValue;

    /**
     * Fraction 0 to 1 of the main animation; 1 means no run is active, which startAnimation
     * requires before starting and the idle loop requires before ramping.
     */
    protected float progress = 1.0f;

    /**
     * NaN means the limit is taken from the data in updateRange; any other value overrides it.
     */
    protected float fixedMax = Float.NaN, fixedMin = Float.NaN;

    /**
     * One of the LAYOUT_ constants; any other value makes computeLayout leave the rectangles at
     * zero.
     */
    private int layoutMode;

    // false leaves out the horizontal grid lines of the value axis
    private boolean gridVisible = true;

    /**
     * Starts at 0, which is LEGEND_SERIES, so the legend lists series until changed.
     */
    private int legendPosition;

    /**
     * When false, the layout reserves no margins for axis labels and no axes are drawn.
     */
    private boolean showAxis = true;

    /**
     * The shadow, value, right and center paints are built as copies of labelPaint or
     * labelShadowPaint here, so later changes to those base paints do not reach them; text sizes
     * are set in onLayout.
     */
    public ChartView(Context context) {
        super(context);
        paints.axisPaint = new Paint();
        paints.axisPaint.setAntiAlias(true);
        paints.axisPaint.setStyle(Style.STROKE);
        paints.axisPaint.setColor(Color.argb(255, 196, 196, 196));

        paints.outlinePaint = new Paint();
        paints.outlinePaint.setAntiAlias(true);
        paints.outlinePaint.setStyle(Style.FILL_AND_STROKE);
        paints.outlinePaint.setStrokeWidth(1);
        paints.outlinePaint.setColor(Color.argb(128, 255, 255, 255));

        paints.labelPaint = new Paint();
        paints.labelPaint.setAntiAlias(true);
        paints.labelPaint.setStyle(Style.FILL);
        paints.labelPaint.setTextAlign(Align.CENTER);
        paints.labelPaint.setColor(Color.argb(255, 23, 23, 24));

        paints.labelShadowPaint = new Paint(paints.labelPaint);
        paints.labelShadowPaint.setColor(Color.argb(80, 255, 255, 255));

        paints.valuePaint = new Paint(paints.labelPaint);
        paints.valuePaint.setColor(Color.argb(255, 0, 20, 80));
        paints.valuePaint.setTextAlign(Align.LEFT);

        paints.rightLabelPaint = new Paint(paints.labelPaint);
        paints.rightLabelPaint.setTextAlign(Align.RIGHT);

        paints.rightShadowPaint = new Paint(paints.labelShadowPaint);
        paints.rightShadowPaint.setTextAlign(Align.RIGHT);

        setLayoutMode(LAYOUT_LEGEND_SIDE);

        paints.centerLabelPaint = new Paint(paints.labelPaint);
        paints.centerLabelPaint.setTextAlign(Align.CENTER);

        paints.centerShadowPaint = new Paint(paints.labelShadowPaint);
        paints.centerShadowPaint.setTextAlign(Align.CENTER);

    }

    // -1 marks a color that should be taken from the palette.
    boolean isUnset(int color) {
        return color == -1;
    }

    /**
     * Built-in color list, created on the first nextColor call and null until then.
     */
    int[] palette;

    /**
     * Current periodic task and its Timer, both replaced on each restartTimer.
     */
    private TimerTask refreshTimer;

    private Timer timer;

    /**
     * Milliseconds between periodic animations, added to the animation length; zero or less
     * disables the timer.
     */
    private long interval;

    /**
     * Base size in pixels, ten density-independent pixels rounded, cached in a static field and so
     * shared by all chart views; density 1.5 gives (int) 15.5 = 15.
     */
    private static int dpUnit;

    // Rescale the channels so the smallest maps to fromRange and the largest
    // to toRange, keeping their relative proportions.
    private int remapChannels(int color, int fromRange, int toRange) {
        int a = Color.alpha(color);
        int r = Color.red(color), g = Color.green(color), b = Color
                .blue(color);
        int greatest = Math.max(Math.max(r, g), b);
        int least = Math.min(Math.min(r, g), b);
        int drange = greatest - least;
        int mappedR, mappedG, mappedB;
        if (drange > 0) {
            int trange = (toRange - fromRange);
            // Example with fromRange 50, toRange 150 and rgb(255, 148, 175): least 148, greatest
            // 255, drange 107, so red becomes 150, green 50 and blue 50 + 100 * 27 / 107 = 75 by
            // integer division.
            mappedR = fromRange + trange * (r - least) / drange;
            mappedG = fromRange + trange * (g - least) / drange;
            mappedB = fromRange + trange * (b - least) / drange;
        } else
            mappedR = mappedG = mappedB = fromRange;
        return Color.argb(a, mappedR, mappedG, mappedB);
    }

    /**
     * Set by scheduleRedraw on any thread and cleared by RedrawTask on the main thread, so
     * repeated requests collapse into one queued redraw; volatile makes the flag visible across
     * threads.
     */
    volatile boolean redrawPending;

    /**
     * Series in display order; addSeries may insert in the middle, shifting later indexes.
     */
    ArrayList<DataSeries> series = new ArrayList<DataSeries>();

    /**
     * Category entries built by setData, listed in the legend unless the legend position is
     * LEGEND_SERIES.
     */
    ArrayList<ChartItem> items = new ArrayList<ChartItem>();

    Float padRatio = 0.10f;

    Float groupRatio = 0.80f;

    /**
     * Whole values print without a decimal part, so 5.0 becomes 5, while others use Java's float
     * text such as 2.5.
     */
    protected static String formatNumber(float n) {
        String left = "" + n;
        if (n == (int) n)
            return "" + (int) n;
        return left;
    }

    /**
     * Formats alsoScale with as many decimals as n shows: for n 1.25 and alsoScale 3.14159 the
     * result is 3.14. A whole n returns alsoScale truncated to an integer.
     */
    protected static String formatNumberScaled(float n, float alsoScale) {
        if (n == (int) n)
            return Integer.toString((int) alsoScale);
        int decimalPlaces = Float.toString(n).length()
                - Integer.toString((int) n).length();
        if (decimalPlaces >= 2) {
            // The length difference counts the decimal point too ("1.25" minus "1" is 3), so one
            // is subtracted to get the digit count, and scale 100 rounds 3.14159 to 3.14.
            decimalPlaces--;
            double scale = Math.pow(10, decimalPlaces);
            float scaleOut = (float) ((int) (alsoScale * scale + 0.5) / scale);
            return Float.toString(scaleOut);
        } else {
            return Float.toString(alsoScale);
        }
    }

    // Draw text with a light border around it, to increase legibility over
    // any color background.
    protected static void drawOutlinedText(Canvas canvas, String s, float x,
            float y, Paint fill, Paint outline) {
        canvas.drawText(s, x - 1.0f, y + 1.0f, outline);
        canvas.drawText(s, x - 1.0f, y - 1.0f, outline);
        canvas.drawText(s, x + 1.0f, y - 1.0f, outline);
        canvas.drawText(s, x + 1.0f, y + 1.0f, outline);
        canvas.drawText(s, x - 1.0f, y, outline);
        canvas.drawText(s, x, y - 1.0f, outline);
        canvas.drawText(s, x + 1.0f, y, outline);
        canvas.drawText(s, x, y + 1.0f, outline);
        // The fill is drawn last so it sits on top of the eight one-pixel offset copies of the
        // outline.
        canvas.drawText(s, x, y, fill);
    }

    /**
     * Created on the thread that constructs the view and used to post redraws and animation
     * callbacks to that thread's looper.
     */
    Handler handler = new Handler();

    // Tell Android to redraw this view, but do it on the main UI thread, since
    // this may be called from an animation thread.
    void scheduleRedraw() {

        // Don't let multiple redraw events stack up in the message queue.
        if (!redrawPending) {
            redrawPending = true;
            handler.post(new RedrawTask(this));
        }
    }

    // Give the item the next palette color.
    private void assignDefaultColor(ChartItem item) {
        item.color = nextColor();
    }

    /**
     * Derives the item's paints from its color: a fill in that color, a 4-pixel round-joined
     * stroke remapped to channels 50 to 150, and a highlight remapped to 100 to 150. It must run
     * after item.color is final, because the paints take the color when built.
     */
    private void initItemPaints(ChartItem item) {
        item.fillPaint = new Paint();
        item.fillPaint.setAntiAlias(true);
        item.fillPaint.setStyle(Style.FILL);
        item.fillPaint.setColor(item.color);
        item.strokePaint = new Paint(item.fillPaint);
        item.strokePaint.setColor(remapChannels(item.color, 50, 150));
        item.strokePaint.setStyle(Style.STROKE);
        item.strokePaint.setStrokeWidth(4);
        item.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        item.highlightPaint = new Paint(item.fillPaint);
        item.highlightPaint.setColor(remapChannels(item.color, 100, 150));
    }

    int selectedIndex = -1;

    // These are used for automatically assigning default colors, if none were
    // set explicitly.

    private int colorIndex = -1;

    // Return the next color of the built-in palette, cycling through it.
    private int nextColor() {

        // On the first call the palette is built and the index left at -1, so the first color
        // returned is palette[0].
        if (colorIndex == -1) {

            int[] custom_palette = new int[] {
                    Color.rgb(255, 148, 175), Color.rgb(205, 252, 180),
                    Color.rgb(154, 174, 239), Color.rgb(245, 245, 114),
                    Color.rgb(179, 162, 191), Color.rgb(212, 252, 255),
                    Color.rgb(255, 153, 51),
                    Color.rgb(255, 200, 243), Color.rgb(216, 196, 158),
                    Color.rgb(121, 175, 95), Color.rgb(219, 242, 151),
                    Color.rgb(250, 192, 192), Color.rgb(212, 192, 245),
                    Color.rgb(100, 150, 192), Color.rgb(236, 151, 101),

            };
            palette = custom_palette;
            colorIndex = (int) (Math.random() * palette.length);
            colorIndex = -1;

        }
        colorIndex++;
        // Wrap to the start after the last of the fifteen colors; series and items share this
        // sequence, so each new one continues it.
        if (colorIndex == palette.length)
            colorIndex = 0;
        return palette[colorIndex];
    }

    // Update the outer limits of the data.
    private void updateRange() {
        int nseries = series.size();
        // Start from the extreme floats so the first non-NaN value replaces both; if every value
        // is NaN or there are no points, they stay at these extremes.
        float float_max = -Float.MAX_VALUE, float_min = Float.MAX_VALUE;
        for (int i = 0; i < nseries; i++) {
            DataSeries s = series.get(i);
            int npoints = s.points.size();
            for (int j = 0; j < npoints; j++) {
                DataPoint pt = s.points.get(j);

                // Don't consider ignored values in calculating a range.
                if (!Float.isNaN(pt.value)) {
                    float_max = Math.max(pt.value, float_max);
                    float_min = Math.min(pt.value, float_min);
                }
            }
        }

        // A fixed limit overrides the data limit only for its own side.
        if (Float.isNaN(fixedMax))
            this.maxValue = float_max;
        else
            this.maxValue = fixedMax;

        if (Float.isNaN(fixedMin))
            this.minValue = float_min;
        else
            this.minValue = fixedMin;
    }

    // For the given point of a series, return how much of its share of the
    // series total is filled at the given overall progress.
    protected float getSegmentFraction(int group, int point, float progressVal) {
        // At 0 and 1 every point is empty or full, so the sums are skipped.
        if (progressVal == 0 || progressVal == 1)
            return progressVal;
        DataSeries s = series.get(group);
        int npoints = series.get(group).points.size();
        int i;
        float sum = 0, sumBefore = 0, localFraction = 0;
        for (i = 0; i < npoints; i++) {
            DataPoint pt = s.points.get(i);

            // NaN values are skipped.
            if (Float.isNaN(pt.value))
                continue;
            sum += pt.value;
        }
        for (i = 0; i < npoints; i++) {
            DataPoint pt = s.points.get(i);
            float value = pt.value;
            if (Float.isNaN(value))
                continue;

            // Each non-NaN point owns the part of the total from the sum before it to that sum
            // plus its value; with values 2, 3, 5 (sum 10) and progress 0.35, point 1 owns 0.2 to
            // 0.5 and gets (0.35 - 0.2) / 0.3 = 0.5.
            float start = sumBefore / sum;
            float end = (sumBefore + value) / sum;
            localFraction = Math.max(Math.min((progressVal - start)
                    / (end - start), 1.0f), 0.0f);
            // A NaN point is skipped before this check, so asking for one returns the fraction of
            // the last non-NaN point.
            if (point == i)
                break;
            sumBefore += pt.value;
        }
        return localFraction;
    }

    // Insert a named series with the given values and return its index, or
    // -1 if the index is out of range.
    public int addSeries(final int index, final String name, int color,
            Float[] values) {

        int nseries = series.size();

        int targetSeries;

        // Negative index means append series to list.
        if (index < 0)
            targetSeries = nseries;

        // Otherwise, index must be of an existing series or +1 higher to append
        // series.
        else if (index <= nseries)
            targetSeries = index;
        else
            return -1;

        DataSeries s = new DataSeries(this);
        s.label = name;
        // A color of -1 takes the next palette color, which also advances the palette for later
        // series and items.
        if (isUnset(color))
            s.color = nextColor();
        else
            s.color = color;
        s.fillPaint = new Paint();
        s.fillPaint.setAntiAlias(true);
        s.fillPaint.setStyle(Style.FILL);
        // The series fill uses the remapped color and the stroke uses the color itself, the
        // reverse of initItemPaints.
        s.fillPaint.setColor(remapChannels(s.color, 50, 150));
        s.strokePaint = new Paint(s.fillPaint);
        s.strokePaint.setColor(s.color);
        s.strokePaint.setStyle(Style.STROKE);
        s.strokePaint.setStrokeWidth(2);
        s.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        s.highlightPaint = new Paint(s.fillPaint);
        s.highlightPaint.setColor(remapChannels(s.color, 100, 150));
        // Inserting at targetSeries shifts the series at that index and after up by one.
        series.add(targetSeries, s);
        for (int i = 0; i < values.length; i++) {
            DataPoint pt = new DataPoint(this);
            pt.value = values[i];
            s.points.add(pt);
        }
        // The axis limits are recomputed over all series after every addition.
        updateRange();
        return targetSeries;
    }

    // Get the applicable item by a certain index, depending on the current
    // legend mode.
    ChartItem getItem(int index) {
        // With no series, null is returned even if items exist, so a legend built only from
        // setData stays empty until a series is added.
        if (series.size() == 0)
            return null;
        return (ChartItem) (getLegendPosition() == ChartView.LEGEND_SERIES ? series
                : items).get(index);
    }

    /**
     * True only when the view is visible, any MOML frame parent's event manager flag allows it,
     * and the screen is on; startAnimation and the idle loop check it before each run.
     */
    boolean isAnimatable() {
        if (getVisibility() != View.VISIBLE)
            return false;

        // Inside a MOML frame, only animate while its activity event manager
        // allows it.
        ViewParent parent = getParent();
        if (parent instanceof MOMLUIFrameLayout) {
            MOMLUIFrameLayout l = (MOMLUIFrameLayout) parent;
            if (!l.getMomlContext().getActivityEventManager().getFlag())
                return false;
        }

        PowerManager powerManager = (PowerManager) getContext()
                .getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn())
            return false;
        return true;
    }

    // Animate the progress value from 0 to 1 over getAnimationDuration() on a
    // background thread.
    public void startAnimation() {

        // Progress is below 1 during a run, so calls during a run are ignored.
        if (progress != 1.0f)
            return;

        // Check if the animation is not even visible.
        if (!isAnimatable())
            return;

        progress = 0.0f;

        // The ProgressAnimationTask thread reads these times, so they are set before it starts.
        animStart = System.currentTimeMillis();
        animEnd = animStart + getAnimationDuration();

        Thread thread = new Thread(new ProgressAnimationTask(this));
        thread.start();
    }

    /**
     * Negative while idle animation is off; 0 to 1 during an idle ramp driven by
     * IdleAnimationTask.
     */
    float idleProgress = -1.0f;

    public void setAutoAnimate(boolean autoAnimate) {

        // Start the idle animation unless it is already running.
        if (autoAnimate) {
            if (idleProgress >= 0)
                return;

            idleProgress = 0.0f;

            new Thread(new IdleAnimationTask(this)).start();

            // Turn off idle animation and stop the thread on its next iteration.
        } else {
            if (idleProgress < 0)
                return;
            idleProgress = -1.0f;
            // One redraw picks up the negative idleProgress; the thread exits on its next check.
            scheduleRedraw();
        }
    }

    /**
     * Called on the main thread through the handler when an idle ramp reaches 1; empty here.
     */
    protected void onAnimationStart() {
    }

    /**
     * Called on the main thread after each idle pass that got past the animatable check; empty
     * here.
     */
    protected void onAnimationEnd() {
    }

    // Fraction of the given group's bar that is shown at the current progress.
    protected float getBarFraction(int group) {
        float barSize = 1.0f / series.size(), barFraction;
        // Each group's window starts 0.8 of a slot before its own slot and ends at its slot's end;
        // with 4 series (slot 0.25) group 2 runs from progress 0.3 to 0.75, so progress 0.525
        // gives 0.5. Group 0 starts at 0.
        barFraction = Math.max(Math.min((progress - (group
                * barSize - (group == 0 ? 0 : barSize * 0.80f)))
                / (barSize * (group + 1) - (group * barSize - (group == 0 ? 0
                        : barSize * 0.80f))), 1.0f), 0.0f);
        return barFraction;
    }

    /**
     * Removes all series but keeps the items; with no series getItemCount is 0, so the legend is
     * empty. Limits without a fixed value keep their last data values.
     */
    public void clearData() {
        series.clear();
        if (!Float.isNaN(fixedMax))
            this.maxValue = fixedMax;
        if (!Float.isNaN(fixedMin))
            this.minValue = fixedMin;
        scheduleRedraw();
    }

    /**
     * Takes effect on the next updateRange or clearData; NaN hands the limit back to the data.
     */
    public void setFixedMax(float fixedMax) {
        this.fixedMax = fixedMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fresh rectangles each frame; computeLayout fills them, and the legend is drawn into the
        // labels rectangle.
        RectF whole = new RectF();
        RectF labels = new RectF();
        RectF body = new RectF();
        computeLayout(whole, labels, body);
        if (isShowAxis())
            drawAxes(canvas, whole, body);
        drawBars(canvas, labels);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text sizes follow dpUnit on every layout, so all text paints share one size.
        if (paints.valuePaint != null)
            paints.valuePaint.setTextSize(getDpUnit());
        if (paints.labelPaint != null)
            paints.labelPaint.setTextSize(getDpUnit());
        if (paints.labelShadowPaint != null)
            paints.labelShadowPaint.setTextSize(getDpUnit());
        if (paints.rightLabelPaint != null)
            paints.rightLabelPaint.setTextSize(getDpUnit());
        if (paints.rightShadowPaint != null)
            paints.rightShadowPaint.setTextSize(getDpUnit());
        if (paints.centerLabelPaint != null)
            paints.centerLabelPaint.setTextSize(getDpUnit());
        if (paints.centerShadowPaint != null)
            paints.centerShadowPaint.setTextSize(getDpUnit());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch restarts the periodic timer, so the next automatic animation waits a full period
        // from the touch.
        restartTimer();
        return super.onTouchEvent(event);
    }

    /**
     * Draws the legend into the rectangle passed in, the labels box from onDraw: a border inset by
     * half a dpUnit, then one row per item with a color swatch and its label.
     */
    protected void drawBars(Canvas canvas, RectF body) {
        // No legend area is laid out in this mode.
        if (getLayoutMode() == LAYOUT_ADJUST_AXES)
            return;

        RectF labelSize;
        RectF big = new RectF(body);
        float off = getDpUnit() / 2;
        big.left += off;
        big.top += off;
        big.right -= off;
        big.bottom -= off;

        // Draw a border around the legend.
        canvas.drawRect(big, paints.axisPaint);
        int n = getItemCount();

        // Row height matches computeLayout, which sizes the legend as two dpUnits plus one row per
        // item.
        float rowHeight = getDpUnit() * 1.5f;

        float squareSize = getDpUnit()*2;
        float x_pad = squareSize;
        float y_pad = getDpUnit()*2;

        for (int i = 0; i < n; i++) {

            ChartItem item = getItem(i);
            if (item == null)
                continue;

            // Row of the legend for this item.
            labelSize = new RectF();
            labelSize.left = body.left + x_pad / 2;
            // Rows start one dpUnit below the top; with dpUnit 20, rowHeight is 30 and row 2
            // starts at top + 60 + 20 = 80.
            labelSize.top = body.top + i * rowHeight + y_pad / 2;
            labelSize.right = body.right - x_pad / 2;
            labelSize.bottom = labelSize.top + rowHeight;
            RectF square = new RectF(labelSize);

            // Color swatch at the left of the row.
            square.right = square.left + getDpUnit();
            square.top += getDpUnit() / 4;
            square.bottom -= getDpUnit() / 4;
            Paint squarePaint = new Paint();
            squarePaint.setAntiAlias(true);
            squarePaint.setStyle(Style.FILL);
            squarePaint.setColor(item.color);
            canvas.drawRect(square, squarePaint);

            labelSize.left += getDpUnit()*1.5;
            // valuePaint is recolored on each row, so after drawing it keeps the last item's
            // derived color, which getMaxLabelWidth measures with.
            paints.valuePaint.setColor(ColorScaler.scaleColor(item.color, 70, 120));
            // Adding a third of the text size to the row center places the baseline so the text
            // sits about centered in the row.
            canvas.drawText(item.label, labelSize.left, labelSize.centerY()+paints.valuePaint.getTextSize()/3, paints.valuePaint);
        }

    }

    /**
     * Draws only the left and bottom edges of the plot rectangle.
     */
    protected void drawAxes(Canvas canvas, RectF whole, RectF body) {
        if (!showAxis)
            return;
        canvas.drawLine(whole.left, whole.top, whole.left, whole.bottom,
                paints.axisPaint);
        canvas.drawLine(whole.left, whole.bottom, whole.right, whole.bottom,
                paints.axisPaint);
    }

    /**
     * Fills three output rectangles: labels is the legend box, body is the area beside it, and
     * whole is body minus the axis label margins.
     */
    protected void computeLayout(RectF whole, RectF labels, RectF body) {
        if (getLayoutMode() == LAYOUT_ADJUST_AXES) {
            labels.left = labels.right = 0;
            labels.top = labels.bottom = 0;
            body.left = body.top = 0;
            body.right = this.getWidth();
            body.bottom = this.getHeight();
            float maxLeftMargin = 0, bottomMargin = 0;
            if (!isShowAxis()) {
                maxLeftMargin = 0;
                bottomMargin = 0;
            } else {
                // The left margin fits the label of maxValue, measured with the right-aligned
                // label paint, plus one dpUnit.
                maxLeftMargin = getDpUnit()
                        + (paints.rightLabelPaint
                                .measureText(formatNumber(maxValue)));
                bottomMargin = getDpUnit();
            }
            whole.left = body.left + maxLeftMargin;
            // whole keeps two dpUnits at the top, and one dpUnit plus the bottom margin at the
            // bottom.
            whole.top = body.top + getDpUnit()*2;
            whole.right = body.right;
            whole.bottom = body.bottom - getDpUnit() - bottomMargin;
            return;
        }
        if (getLayoutMode() != LAYOUT_LEGEND_SIDE)
            return;
        int maxLabelSize = this.getWidth() / 3;
        float maxLabelWidth = getMaxLabelWidth();

        float rowHeight = getDpUnit() * 1.5f;

        float squareSize = getDpUnit()*2;
        float textSpacing = getDpUnit()*2;

        float legendHeight = getDpUnit()*2 + rowHeight * getItemCount();
        
        // The legend takes its content width, but at most a third of the view; with width 900,
        // dpUnit 20 and widest label 150, 150 + 40 + 40 = 230 is under the 300 cap, so labels.left
        // is 670.
        labels.left = this.getWidth() - Math.min(maxLabelWidth + textSpacing + squareSize, maxLabelSize);
        labels.right = this.getWidth();
        // Centered vertically; a legend taller than the view gets a negative top.
        labels.top = (this.getHeight() - legendHeight) / 2;
        labels.bottom = labels.top + legendHeight;
        body.left = body.top = 0;
        body.right = labels.left;
        body.bottom = this.getHeight();
        float maxLeftMargin = 0, bottomMargin = 0;
        if (!isShowAxis()) {
            maxLeftMargin = 0;
            bottomMargin = 0;
        } else {
            maxLeftMargin = getDpUnit()
                    + (paints.rightLabelPaint.measureText(formatNumber(maxValue)));
            bottomMargin = getDpUnit();
        }
        whole.left = body.left + maxLeftMargin;
        whole.top = body.top + getDpUnit()*2;
        whole.right = body.right;
        whole.bottom = body.bottom - getDpUnit() - bottomMargin;
    }

    protected void drawYAxis(Canvas canvas, RectF whole, RectF body) {

        // Step between grid lines: the power of ten of the larger magnitude
        // of the range limits, at least 1.
        int max_order = (int) Math.max((float) Math.log10(Math.abs(this.maxValue)),
                (float) Math.log10(Math.abs(this.minValue)));

        // With maxValue 350 and minValue 20, log10 gives 2.54 and 1.30, so max_order is 2 and
        // increment 100; the range 330 / 100 = 3.3 leaves it unchanged.
        int increment = (int) Math.pow(10, max_order);
        // A range limit below 1 in magnitude gives a negative order, pow returns a value below 1
        // that truncates to 0, and the step becomes 1.
        if (increment <= 0)
            increment = 1;

        // Halve the step for narrow ranges and double it for wide ones.
        if ((maxValue - minValue) / increment < 2 && increment > 1) {
            increment /= 2;
        }
        if ((maxValue - minValue) / increment > 10) {
            increment *= 2;
        }
        float off = getDpUnit() / 2;

        float initValue = minValue;

        // Only the integer part's remainder is removed: minValue 120.5 with step 100 gives 100.5.
        initValue -= (int) initValue % increment;

        // Draw a tick, a label and a grid line for each step.
        for (float value = initValue; value <= maxValue; value += increment) {

            // Linear map so minValue lands on whole.bottom and maxValue on whole.top.
            float percentage = (value - minValue) / (maxValue - minValue);
            float y = whole.height();

            // Scale the value along the vertical to between the top and bottom
            // margins.
            y = whole.bottom - percentage * y;

            canvas.drawLine(whole.left - off, y, whole.left, y, paints.axisPaint);

            drawOutlinedText(canvas, formatNumber(value), whole.left - 1.5f * off,
                    y + paints.rightLabelPaint.getTextSize() / 3,
                    paints.rightLabelPaint, paints.rightShadowPaint);

            if (gridVisible)
                canvas.drawLine(whole.left - off, y, whole.right, y, paints.axisPaint);
        }
    }

    float getDpUnit() {
        // Computed once from the first view's display density; zero marks not yet computed.
        if (dpUnit == 0) {
            float scale = getContext().getResources().getDisplayMetrics().density;
            dpUnit = (int) (10 * scale + 0.5f);
        }
        return dpUnit;
    }

    /**
     * Counts series under LEGEND_SERIES and items otherwise, but is 0 whenever there are no
     * series.
     */
    int getItemCount() {
        if (series.size() == 0)
            return 0;
        return (getLegendPosition() == ChartView.LEGEND_SERIES ? series : items)
                .size();
    }

    /**
     * Splits whole into equal-width blocks, one per item, and places each label one text size
     * below the bottom of the plot.
     */
    protected void drawXLabels(Canvas canvas, RectF whole, RectF body) {

        // Center each category label in its block along the horizontal.

        int nitems = items.size();
        float blockWidth = whole.width() / nitems;

        for (int i = 0; i < nitems; i++) {

            RectF block = new RectF(whole);
            block.left += blockWidth * i;
            block.right = block.left + blockWidth;
            block.top = whole.bottom;
            block.bottom = body.bottom;
            ChartItem item = items.get(i);
            if (item.label != null)
                drawOutlinedText(canvas, item.label, block.centerX(),
                        block.top + paints.labelPaint.getTextSize(), paints.labelPaint, paints.labelShadowPaint);
        }
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    /**
     * postInvalidate requests a redraw through the main thread's queue rather than drawing at
     * once.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        postInvalidate();
    }

    // Widest legend label, measured with the legend text paint.
    protected float getMaxLabelWidth() {
        float max = 0;
        int n = getItemCount();
        for (int i = 0; i < n; i++) {
            ChartItem item = getItem(i);
            if (item.label == null)
                continue;
            max = Math.max(max, paints.valuePaint.measureText(item.label));
        }
        return max;
    }

    /**
     * Grows with the series count: three series give 3 * 200 + 500 = 1100 ms.
     */
    public long getAnimationDuration() {
        return series.size() * 200 + 500;
    }

    /**
     * Cancels any running timer and, when interval is positive, schedules PeriodicAnimationTask on
     * a new Timer, first after one animation length plus interval and then at that same fixed
     * rate.
     */
    protected void restartTimer() {
        if (this.refreshTimer != null)
            this.refreshTimer.cancel();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (interval > 0) {
            refreshTimer = new PeriodicAnimationTask(this);

            long animationDuration = getAnimationDuration();
            timer = new Timer();
            // With interval 5000 and three series, an animation starts every 6100 ms.
            timer.scheduleAtFixedRate(refreshTimer,
                    animationDuration + interval, interval + animationDuration);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
        restartTimer();
    }

    /**
     * Sets the flag that ends the idle loop's thread and cancels the periodic task.
     */
    public void stop() {
        stopped = true;
        if (this.refreshTimer != null)
            this.refreshTimer.cancel();
    }

    boolean stopped;

    public void setShowAxis(boolean showAxis) {
        this.showAxis = showAxis;
        postInvalidate();
    }

    /**
     * Rebuilds the items from parallel lists of String labels and Integer colors. Each label takes
     * the color at its index, or a palette color when colors is missing or shorter; colors beyond
     * the labels add items without labels, and -1 also takes a palette color.
     */
    public void setData(ArrayList labels, ArrayList colors) {
        items.clear();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                ChartItem item = new ChartItem(this);
                items.add(item);
                item.label = (String) labels.get(i);
                // Items that get a color in the loop below still have color 0 here; their paints
                // are rebuilt there.
                if (colors == null || i >= colors.size())
                    assignDefaultColor(item);
                initItemPaints(item);
            }
        }
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                ChartItem item;
                if (i < items.size())
                    item = items.get(i);
                else {
                    item = new ChartItem(this);
                    items.add(item);
                }
                item.color = (Integer) colors.get(i);
                if (item.color == -1)
                    assignDefaultColor(item);
                initItemPaints(item);
            }
        }
    }

    /**
     * Switches whether getItem and getItemCount read series or items.
     */
    public void setLegendPosition(int legendPosition) {
        this.legendPosition = legendPosition;
        postInvalidate();
    }

    public boolean isShowAxis() {
        return showAxis;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public int getLegendPosition() {
        return legendPosition;
    }

    public float getFixedMin() {
        return fixedMin;
    }

    public void setFixedMin(float fixedMin) {
        this.fixedMin = fixedMin;
    }

    public float getFixedMax() {
        return fixedMax;
    }

}
