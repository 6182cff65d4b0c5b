/*
 * Click listener installed on the whole preview, so any tap asks the camera to auto-focus.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class PreviewFocusClickListener
implements android.view.View.OnClickListener
{

	final CameraPreview preview;

	PreviewFocusClickListener(CameraPreview preview)
	{
		this.preview = preview;
	}

	@Override
	public void onClick(View view)
	{
		preview.autoFocus();
	}
}
