/*
 * Keeps radio buttons in groups keyed by event name and makes exactly one button per group
 * selected. Each added button gets this registry as its listener. onEvent checks the button whose
 * mIndex equals the tag and unchecks the rest.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRadioButton;

public class RadioGroupRegistry implements StringIntListener {

	public RadioGroupRegistry() {
		this.groups = new HashMap();
	}

	private HashMap groups;

	@Override
	public void onEvent(String event, int tag) {
		ArrayList buttons = (ArrayList) groups.get(event);
		for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
			MOMLUIRadioButton button = (MOMLUIRadioButton) iterator.next();
			boolean selected = (button.mIndex == tag);
			// The selection is mirrored into the selected attribute as true or false; the event
			// must name a registered group.
			button.setChecked(selected);
			button.setAttrValue("selected", String.valueOf(selected));
		}
	}

	public void addButton(String event, MOMLUIRadioButton button) {
		button.mRadioEventUIListener = this;
		ArrayList buttons = (ArrayList) groups.get(event);
		if (buttons == null) {
			buttons = new ArrayList();
			buttons.add(button);
			groups.put(event, buttons);
		} else {
			// Duplicate adds are ignored; a later button gets mIndex equal to the list size before
			// it is added, so the second button gets 1, while the first button of a new group
			// keeps its mIndex.
			if (buttons.indexOf(button) == -1) {
				button.mIndex = ((ArrayList) groups.get(event)).size();
				((ArrayList) groups.get(event)).add(button);
			}
		}
	}

	public void removeButton(String event, MOMLUIRadioButton button) {
		ArrayList buttons = (ArrayList) groups.get(event);
		if (buttons != null) {
			// The remaining buttons keep their mIndex values.
			buttons.remove(button);
		}
	}

}
