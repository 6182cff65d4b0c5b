/*
 * Shows chart data as one of three chart views, chosen by the "type" attribute and created lazily
 * on first access through getCtrlView. setChildElement clears the chart and rebuilds it from the
 * element tree. Each DATAGROUP under a DATAGROUPLIST becomes a series of numbers, and LEGEND
 * entries under a LEGENDLIST supply titles and colours. Values and titles can be overlaid row by
 * row with XPath results from the current data source. setMOMLAttribute binds the data source and
 * then applies min and max, and initUIObject starts animations according to the "effect" flags.
 */
package org.fenmevex.moml.framework.pub.ui.chart;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ChartView;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.PieChartView;
import org.fenmevex.moml.core.framework.PointChartView;
import org.fenmevex.moml.core.framework.ShimmerBarChart;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIChart extends BaseControlLayout {

	/**
	 * Stays null until getCtrlView first calls createChartView.
	 */
	private ChartView chartView;

	/**
	 * Static, so all instances share one description, built on the first getObjectApiInfo call.
	 */
	public static ObjectApiInfo objApiInfo;

	public MOMLUIChart(MOMLContext context, MOMLUIFrameLayout layout,
			ElementBuilder uiElement) {
		super(context, layout, uiElement);
	}

	/**
	 * Puts object at index, padding with fillObject when the list is too short. Example: size 2
	 * and index 4 adds fill at 2 and 3, then object at 4. An index below the size overwrites that
	 * slot.
	 */
	private static void setListItem(ArrayList list, int index, Object object,
			Object fillObject) {
		if (list.size() > index) {
			list.set(index, object);
		} else {
			for (int i = list.size(); i < index; i++) {
				list.add(fillObject);
			}
			list.add(object);
		}
	}

	/**
	 * Gives NaN for text that MOMLMisc.isNotEmpty rejects or that does not parse. For example
	 * "3.5" gives 3.5 and "abc" gives NaN, so a bad value becomes NaN instead of throwing.
	 */
	private Float parseValue(String valueStr) {
		java.lang.Float val = Float.NaN;
		if (MOMLMisc.isNotEmpty(valueStr)) {
			try {
				val = Float.parseFloat(valueStr);
			} catch (Exception e) {
				// 아무 일도 일어나지 않음.
			}
		}
		return val;
	}

	private void createChartView() {
		if (chartView != null) {
			removeView(chartView);
		}
		chartView = null;

		// The "type" attribute has no default in getDefaultAttrValue. Any value not matched below
		// produces a bar chart.
		String typeValue = getAttrValue("type");
		String align = getAttrValue("legendAlign");

		// 차트 seletor
		if (typeValue.equals("bar3d")) {
			chartView = new ShimmerBarChart(getContext());
			chartView.setLegendPosition(1);
			// When legendAlign is "auto", plain bar3d is the only type that uses layout mode 0;
			// every other type uses 1.
			if (align.equals("auto"))
				chartView.setLayoutMode(0);
		} else if (typeValue.equals("bar3dGroup")) {
			chartView = new ShimmerBarChart(getContext());
			chartView.setLegendPosition(1);
			if (align.equals("auto"))
				chartView.setLayoutMode(1);
		} else if (typeValue.equals("pie3d")) {
			chartView = new PieChartView(getContext());
			chartView.setLegendPosition(1);
			if (align.equals("auto"))
				chartView.setLayoutMode(1);
		} else if (typeValue.equals("line")) {
			chartView = new PointChartView(getContext());
			chartView.setLegendPosition(0);
			if (align.equals("auto"))
				chartView.setLayoutMode(1);
		} else {
			// 지정못한거 bar3d 로
			chartView = new ShimmerBarChart(getContext());
			chartView.setLegendPosition(1);
			if (align.equals("auto"))
				chartView.setLayoutMode(1);
		}

		// 축표시
		if (MOMLMisc.equalsOrBothEmpty(getAttrValue("axis"), "false")) {
			chartView.setShowAxis(false);
		}

		// 범례
		if (align.equals("right")) {
			chartView.setLayoutMode(1);
		} else if (align.equals("none")) {
			chartView.setLayoutMode(0);
		}

		// The view fills the base group and is made unfocusable.
		getBaseGroupView().addView(chartView);
		chartView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		chartView.setFocusable(false);
	}

	/**
	 * Registers eight property names once and passes the superclass, not this class, as the base
	 * type.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {

			objApiInfo = ObjectApiInfo.createObjectApiInfo("CHART",
					"1.1.0.dev",
					"1.1.0", "",
					MOMLUIChart.class.getSuperclass());

			// register property
			objApiInfo
					.registerProperty("type", null,
							"1.1.0.dev",
							"1.1.0", "");
			objApiInfo
					.registerProperty("effect", null,
							"1.1.0.dev",
							"1.1.0", "");
			objApiInfo
					.registerProperty("axis", null,
							"1.1.0.dev",
							"1.1.0", "");
			objApiInfo.registerProperty("legendAlign", null,
					"1.1.0.dev",
					"1.1.0", "");

			objApiInfo
					.registerProperty("min", null,
							"1.1.0.dev",
							"1.1.0", "");
			objApiInfo
					.registerProperty("max", null,
							"1.1.0.dev",
							"1.1.0", "");

			objApiInfo
					.registerProperty("dataSource", null,
							"1.1.0.dev",
							"1.1.0", "");
			objApiInfo.registerProperty("dataList", null,
					"1.1.0.dev",
					"1.1.0", "");
		}
		return objApiInfo;
	}

	@Override
	protected String getDefaultAttrValue(String attrName) {

		// Defaults are effect "all", min "0", max "auto", legendAlign "auto" and axis "true". Type
		// and dataSource have none.
		if (attrName.equals("effect"))
			return "all";

		else if (attrName.equals("min"))
			return "0";
		else if (attrName.equals("max"))
			return "auto";

		else if (attrName.equals("legendAlign"))
			return "auto";
		else if (attrName.equals("axis"))
			return "true";

		return null;
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();

		// @start @ambient @redraw
		String effectValue = getAttrValue("effect");
		// "all" appends the three flags so that each containsParam test below matches. For
		// example, "start|redraw" starts the animation and sets an interval of 10000 but leaves
		// ambient animation off.
		if (MOMLMisc.containsParam(effectValue, "all"))
			effectValue += "|start|ambient|redraw";

		if (MOMLMisc.containsParam(effectValue, "start")) {
			getChart().startAnimation();
		}
		if (MOMLMisc.containsParam(effectValue, "ambient")) {
			getChart().setAutoAnimate(true);
		}

		if (MOMLMisc.containsParam(effectValue, "redraw")) {
			getChart().setInterval(10000L);
		}
	}

	public ChartView getChart() {
		// Going through getCtrlView creates the chart if needed, so callers never see null here.
		return (ChartView) getCtrlView();
	}

	@Override
	public View getCtrlView() {
		if (chartView == null)
			createChartView();
		return chartView;
	}

	public String getMax() {
		Float value = getChart().getFixedMax();
		// A NaN fixed maximum is reported as "auto", matching setMax, which stores NaN for text
		// such as "auto".
		if (Float.isNaN(value))
			return "auto";
		return value.toString();
	}

	public String getMin() {
		Float value = getChart().getFixedMin();
		if (Float.isNaN(value))
			return "auto";
		return value.toString();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void remove() {
		// The chart is stopped before the base removal runs.
		getChart().stop();
		super.remove();
	}

	@Override
	public void setChildElement(ElementBuilder element, String value, int index) {

		// Existing series are dropped first, so each call rebuilds the whole chart from the
		// element tree.
		getChart().clearData();
		ArrayList titleList = new ArrayList();
		ArrayList colorList = new ArrayList();

		for (int i = 0; i < element.getItemSize(); i++) {
			ElementBuilder eb = (ElementBuilder) element.getItem(i);
			String name = eb.getName();
			if (name.equals("DATAGROUPLIST")) {

				int count = eb.getItemSize();
				for (int j = 0; j < count; j++) {

					ElementBuilder subElement = (ElementBuilder) eb.getItem(j);
					// Static values fill the list first. Data-source rows then overwrite by
					// position. Example: values [1,2,3] with 5 rows replace indices 0 to 2 and
					// append 3 to 4; with 2 rows the third static value stays.
					ArrayList arrayList = new ArrayList();
					if (subElement.getName().equals("DATAGROUP")) {
						String title = subElement
								.getAttrValue("title");

						String colorValue = subElement
								.getAttrValue("color");
						// A missing or empty colour is passed on as -1.
						int color = -1;
						if (colorValue != null && !colorValue.equals(""))
							color = MOMLColor.parseColor(colorValue);

						int itemSize = subElement.getItemSize();
						for (int k = 0; k < itemSize; k++) {
							ElementBuilder itemElement = (ElementBuilder) subElement
									.getItem(k);
							Float itemValue = parseValue(
									itemElement.getAttrValue("value"));
							arrayList.add(itemValue);
						}

						// 데이터소스에 있는 값을 추출
						String valuePath = subElement
								.getAttrValue("valuePath");
						if (MOMLMisc.isNotEmpty(valuePath)) {

							String dataSourceId = dataSourceId2;
							int nodeCount = DataSourceManager.getDataSourceNodeSize(
									getMomlContext().getId(), dataSourceId);
							String tag;
							XpathManager xpathManager = new XpathManager();
							for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
								// 데이터소스를 특정 저장해주어야 그에 해당하는 데이터를 얻을 수 있다
								xpathManager
										.setCurrentRow(
												getMomlContext().getId(),
												dataSourceId, nodeIndex);
								tag = xpathManager.xpathEvaluate(
										getMomlContext().getId(), valuePath);
								
								// Rows whose XPath result does not parse become NaN, and gaps are
								// padded with NaN.
								setListItem(arrayList, nodeIndex,
										parseValue(tag), Float.NaN);
							}
						}
						getChart()
								.addSeries(
										-1,
										title,
										color,
										(Float[]) arrayList
												.toArray(new Float[arrayList.size()]));
					}
				}
			} else if (name.equals("LEGENDLIST")) {

				int count = eb.getItemSize();
				String title;
				String color;
				// Each child adds exactly one title and one colour, using "" and -1 for non-LEGEND
				// children or missing attributes. This keeps both lists the same length.
				if (count > 0) {
					for (int j = 0; j < count; j++) {

						title = "";
						color = "";
						ElementBuilder subElement = (ElementBuilder) eb
								.getItem(j);
						if (subElement.getName().equals("LEGEND")) {
							title = subElement.getAttrValue("title");
							color = subElement.getAttrValue("color");
						}
						if (title != null)
							titleList.add(title);
						else
							titleList.add("");

						if (color != null && !color.equals(""))
							colorList.add(MOMLColor.parseColor(color));
						else
							colorList.add(-1);
					}
				}
				// 데이터소스에 있는 타이틀값을 저장시킴
				String titlePath = eb.getAttrValue("titlePath");
				if (MOMLMisc.isNotEmpty(titlePath)) {

					String dataSourceId = dataSourceId2;

					int nodeCount = DataSourceManager.getDataSourceNodeSize(
							getMomlContext().getId(), dataSourceId);
					String tag;
					XpathManager xpathManager = new XpathManager();
					for (int j = 0; j < nodeCount; j++) {
						xpathManager.setCurrentRow(
								getMomlContext().getId(), dataSourceId, j);
						tag = xpathManager.xpathEvaluate(
								getMomlContext().getId(), titlePath);
						setListItem(titleList, j, tag, "");
					}
				}

			}

		}

		// The legend data is applied once, after all series have been added.
		getChart().setData(titleList, colorList);

	}

	@Override
	public void setDataSource(CallContext context, String id) {
		super.setDataSource(context, id);
		// The element tree is re-read only once initialUpdated is set; earlier calls only bind the
		// data source.
		if (initialUpdated) {
			setChildElement(uiElement, null, 0);
		}
	}

	@Override
	public void setMOMLAttribute() {
		super.setMOMLAttribute();
		CallContext context = new CallContext(this);
		setDataSource(context, getAttrValue("dataSource"));

		// Min and max are applied after the data source is bound.
		setMin(getAttrScriptResult("min"));
		setMax(getAttrScriptResult("max"));
	}

	public void setMax(String value) {
		// Text that does not parse, such as the default "auto", becomes NaN, which getMax reports
		// back as "auto".
		Float max = null;
		try {
			max = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			max = Float.NaN;
		}

		getChart().setFixedMax(max);
	}

	public void setMin(String value) {
		Float min = null;

		try {
			min = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			min = Float.NaN;
		}

		getChart().setFixedMin(min);
	}

}
