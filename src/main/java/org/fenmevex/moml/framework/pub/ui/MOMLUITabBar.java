package org.fenmevex.moml.framework.pub.ui;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.TabClickListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUITabBar extends BaseControlLayout implements TabClickListener {
	private ArrayList tabs;
	private ImageView defaultImgView = null;
	
	public MOMLUITabBar(MOMLContext context, MOMLUIFrameLayout parentLayout, ElementBuilder uiElem) {
		super(context, parentLayout, uiElem);
	}
	
	/**
	 * Tabs split the bar width equally: width 320 and 4 items give 80-pixel tabs at left margins
	 * 0, 80, 160 and 240. Integer division drops the remainder, so 321 also gives 80.
	 */
	private void createTabs(ElementBuilder tabBarElem) {
		// 탭바의 총 item 개수 가져옴
		int tabbarItem = tabBarElem.getItemSize();
		
		// With no items or no layout, tabs stays null and later lookups return early.
		if (tabbarItem == 0 || getLayoutValue() == null) return;
		
		// layout태그를 배열형태로 가져옴.
		String[] layoutValues = this.layoutValues;
		
		// 탭 arrayList 생성
		tabs = new ArrayList();
		
		// 각 탭 마다의 폭을 구한다.
		int tabWidth = Integer.parseInt(layoutValues[2]) / tabbarItem;
		
		// 탭 높이를 구한다.
		int tabHeight = Integer.parseInt(layoutValues[3]);
				
		// 탭 생성
		for(int i = 0; i < tabbarItem; i++) {
			ElementBuilder tabElem = (ElementBuilder) tabBarElem.getItem(i);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tabWidth, tabHeight);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.topMargin = 0;
			lp.leftMargin = tabWidth * i;
			
			// 신규 탭 추가
			MOMLUITab tab = new MOMLUITab(getMomlContext(), this, tabElem, this, i);
			// The attributes go before the size: images load only at a positive size, and only
			// into the image view that the attributes create.
			tab.setLayoutAttrs(tabElem.getAttributes());
			tab.updateLayoutMOMLAttribute();
			tab.setLayoutParams(lp);
			// The layout pass sizes every child from its layout values, so the tab takes the
			// same place as lp there.
			tab.setLayoutValue(lp.leftMargin + ",0," + tabWidth + "," + tabHeight);
			// The listener is set again because the tab constructor skips it when the element is
			// null.
			tab.setTabClickListener(this);
			tabs.add(tab);
		}
	}
	
	private void selectTab(String tabId) {
		if (tabs == null) return;
		int tabbarItem = tabs.size();
		
		for(int i = 0; i < tabbarItem; i++) {
			if (((MOMLUITab)tabs.get(i)).id.equals(tabId)) {
				((MOMLUITab)tabs.get(i)).setSelected(true);
			}
		}
	}
	
	@Override
	protected String getDefaultAttrValue(String attrName) {
		return null;
	}
	
	@Override
	public void setChildElement(ElementBuilder uiElement, String path, int type) {
		// The TAB elements are built by createTabs only.
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		setDefaultImg(getAttrValue("defaultImg"));
		// Tabs are created before the default tab is chosen, since the lookup returns early while
		// tabs is null.
		createTabs(uiElement);
		selectTab(getAttrValue("defaultTab"));
	}
	
	@Override
	public void setDefaultImg(String defaultImg) {
		if (defaultImg == null) return;
		
		defaultImgView = new ImageView(getWindowContext());
		addView(defaultImgView);
		// The image copies the bar's own size, and FIT_XY stretches it over the whole bar.
		defaultImgView.setLayoutParams(new FrameLayout.LayoutParams(getLayoutParams()));
		defaultImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		onChildViewAttached(defaultImg, defaultImgView);
	}
	
	public void onUIClick(int tabIndex) {
		GatedLog.logDebug("tester", "11111111111111111");
		if (tabs == null) return;
		int tabbarItem = tabs.size();
		// The clicked tab is selected and every other tab is cleared.
		for(int i = 0; i < tabbarItem; i++) {
			MOMLUITab tab = (MOMLUITab) tabs.get(i);
			if(i == tabIndex) {
				tab.setSelected(true);
			} else {
				tab.setSelected(false);
			}
		}
	}
	
}
