/*
 * Runs the owner's onLongClick script on a long press. The event is claimed when the helper
 * already reports it consumed, or when the script's result passes MOMLMisc.isTrue; returning true
 * tells Android the long click was handled.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.util.MOMLMisc;

class LongClickListener implements View.OnLongClickListener {
    final BaseControlLayout owner;

    LongClickListener(BaseControlLayout owner) {
        this.owner = owner;
    }

    public boolean onLongClick(View view) {
        if (owner.helper.isConsumed())
            return true;
        String longTapDef = this.owner.getAttrValue("onLongClick");
        if (MOMLMisc.isTrue(owner.fireEventWithScript("onLongClick", longTapDef)))
            return true;
        return false;
    }
}
