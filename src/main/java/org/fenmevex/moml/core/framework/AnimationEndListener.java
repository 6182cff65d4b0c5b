/*
 * Runs a step's script when its animation ends and, for hiding effect codes, leaves the view
 * invisible. ViewAnimator.attachAnimation gives every animation its own instance holding the
 * effect code, script and view. Nothing happens unless a script was given and the view is a
 * BaseControlLayout, so scale steps queued with a null script end silently.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.core.ScriptObject;

class AnimationEndListener implements Animation.AnimationListener  {
final ViewAnimator owner;
private final int type;
private final ScriptObject script; 
private final View view;


AnimationEndListener(ViewAnimator owner, int type, ScriptObject script, View view) {
	this.owner = owner;
    this.type = type;
    this.script = script;
    this.view = view;
	}

@Override
public void onAnimationRepeat(Animation animation) {
    }

@Override
public void onAnimationStart(Animation animation) {

    }

@Override
public void onAnimationEnd(Animation animation) {

   if (script != null) {
       if (view instanceof BaseControlLayout) {
           BaseControlLayout control = (BaseControlLayout) view;
           boolean needToken;
           // Codes 1, 11, 13, 31 and 33 are the hide, fly out/outs and poly out/outs codes of
           // EffectTypeMapper.
           switch (type) {
               case 1:
               case 11:
               case 13:
               case 31:
               case 33:
                   // The view is hidden before the script runs, so the script sees it hidden and
                   // may show it again; the MOML mark further down follows only if it stays
                   // invisible.
                   view.setVisibility(View.INVISIBLE);
                   needToken = true;
                   break;
               default:
                   needToken = false;
                   break;
           }

           MOMLUIManager uiManager = control.getMomlContext().getUIManager();
           // A control that the manager still reports as pending after the script has its
           // animation cleared before the batch ends.
           uiManager.beginBatch();
           script.runScript();
           if (uiManager.isPending(control)) {
               control.clearAnimation();
           }
           uiManager.endBatch();

           // effects that hide the view also mark it invisible for MOML
           if (needToken && view.getVisibility() == View.INVISIBLE) {
               if (view instanceof BaseControlLayout) {
                   control.setMomlVisibility("invisible");
               }
           }

       }
   }
}
}
