/*
 * A button that, when tapped, lays a read-only view of a MOML source file over the app's view,
 * with a toolbar that hides it and changes the text size. setMOMLAttribute decides the mode from
 * the application info and resolves xmlPath; the first tap builds the overlay through
 * showSourceOverlay, and later taps only toggle its visibility. In embedSrcCopy mode the asset is
 * mirrored into the application's data path: the storage copy is compared line by line with the
 * asset and recopied when it differs, a ".bak" copy is kept beside it, and the text is read from
 * storage. Otherwise the file is read straight from the assets after any "embed:" prefix is
 * removed.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;

/**
 * MOMLUISrcViewButton
 *
 */
public class MOMLUISrcViewButton extends MOMLUIButton implements android.view.View.OnClickListener {
	
	/**
	 * xmlPath is the file readXml opens; displayPath is the asset-relative path shown in the
	 * toolbar and mirrored into storage, and it is set only in embedSrcCopy mode.
	 */
	private String xmlPath = null;
	private String displayPath = null;
	/**
	 * Text size handed to setTextSize; the UP and DOWN buttons keep it between 5 and 14.
	 */
	private int fontSizeValue = 8;

	private EditText sourceEditor = null;
	
	private Button backButton = null;
	private Button upButton = null;
	private Button downButton = null;

	private FrameLayout parentView = null;
	private LinearLayout containerLayout = null;
	private LinearLayout toolbar = null;
	private FrameLayout sourceContainer = null;

	/**
	 * Toolbar height in pixels; its buttons are 10 pixels shorter to fit the bar's vertical
	 * padding.
	 */
	private static int barHeight = 50;

	private boolean embedSrcCopy = false;
	private static String logTag2 = "EmbedSrcCopyState";
	
	public MOMLUISrcViewButton(MOMLContext momlContext, MOMLUIFrameLayout momlUIContainer, ElementBuilder element) {
		super(momlContext, momlUIContainer, element);
	}

	/**
	 * Drops everything up to the first colon plus the character after it. For "embed:/ui/main.xml"
	 * the colon is at 5, so substringIndex is 6 and the path starts at 7, giving displayPath
	 * "ui/main.xml" and a result of the data path followed by it. A path without a colon is kept
	 * whole, and without application info the input is returned unchanged and displayPath is not
	 * touched.
	 */
	private String toDataPath(String filepath) {
		MOMLApplication appInfo = this.getMomlContext().getApplicationInfo();
		if (appInfo != null) {
			int substringIndex = filepath.indexOf(":") + 1;
			displayPath = filepath.substring(substringIndex != 0 ? substringIndex + 1 : substringIndex, filepath.length());
			filepath = appInfo.getDataPath() + displayPath;
		}
		return filepath;
	}

	private void addToolbar() {
		Context context = getMomlContext().getMomlView().getContext();
		MOMLUIContainer divContainer  = (MOMLUIContainer)(getMomlContext().getUIManager().findRootUIView("root"));
	
		// Sizes are in pixels, and the width follows the root container so the bar spans the
		// layout it covers.
		toolbar = new LinearLayout(context);
		toolbar.setLayoutParams(new FrameLayout.LayoutParams(divContainer.getWidth(), barHeight));
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setPadding(10, 5, 10, 5);
		
		int backgroundColor = Color.parseColor("#ffffff");
		toolbar.setBackgroundColor(backgroundColor);
	
		backButton = new Button(context);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(100, barHeight - 10);
		backButton.setLayoutParams(buttonParams);
		backButton.setText("BACK");
		backButton.setTextSize(8);
		backButton.setGravity(Gravity.CENTER);
	
		TextView displayTextView = new TextView(context);
	
		FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(200, barHeight - 10);
		displayTextView.setLayoutParams(textViewParams);
		displayTextView.setPadding(5, 0, 0, 0);
		int fontColor = Color.parseColor("#000000");
		displayTextView.setTextColor(fontColor);
		displayTextView.setText(displayPath);
	
		upButton = new Button(context);
		FrameLayout.LayoutParams upButtonParams = new FrameLayout.LayoutParams(70, barHeight - 10);
		upButton.setLayoutParams(upButtonParams);
		upButton.setText("UP");
		upButton.setTextSize(8);
		upButton.setGravity(Gravity.CENTER);
		upButton.setOnClickListener(this);
	
		downButton = new Button(context);
		FrameLayout.LayoutParams downButtonParams = new FrameLayout.LayoutParams(70, barHeight - 10);
		downButton.setLayoutParams(downButtonParams);
		downButton.setText("DOWN");
		downButton.setTextSize(8);
		downButton.setGravity(Gravity.CENTER);
		downButton.setOnClickListener(this);
	
		toolbar.addView(backButton);
		toolbar.addView(displayTextView);
		toolbar.addView(upButton);
		toolbar.addView(downButton);
	
		// All three buttons route to onClick, which tells them apart by identity.
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, barHeight);
		// This is only null if called outside showSourceOverlay, which creates the container before
		// building its children.
		if (containerLayout != null) {
			containerLayout.addView(toolbar, params);
		}
	}

	private void resolveXmlPath(String sourceFilePath) {
		// In embedSrcCopy mode a missing path attribute falls back to the UI file name and the
		// result is moved under the data path; otherwise the UI file name is used as it is and the
		// path attribute is ignored.
		if(embedSrcCopy)
		{
			if (sourceFilePath == null)
				sourceFilePath = uiElement.getUiFileName();
			xmlPath = toDataPath(sourceFilePath);
		}
		else
			xmlPath = uiElement.getUiFileName();
	}

	private void addSourcePane()
	{
		Context context = getMomlContext().getMomlView().getContext();
		MOMLUIContainer divContainer  = (MOMLUIContainer)(getMomlContext().getUIManager().findRootUIView("root"));
		sourceContainer = new FrameLayout(context);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(divContainer.getWidth(), divContainer.getHeight());
		sourceContainer.setLayoutParams(frameParams);
		sourceContainer.setPadding(10,10,10,10);
		int color = Color.parseColor("#D6D3CE");
		sourceContainer.setBackgroundColor(color);
		
		int backgroundColor = Color.parseColor("#ffffff");
		sourceEditor = new EditText(context);
		sourceEditor.setBackgroundColor(backgroundColor);
		sourceEditor.setGravity(Gravity.LEFT);
		FrameLayout.LayoutParams sourceEditorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
												  FrameLayout.LayoutParams.FILL_PARENT);
		sourceEditor.setLayoutParams(sourceEditorParams);
		sourceEditor.setPadding(10, 5, 10, 5);
		sourceEditor.setScrollBarStyle(EditText.SCROLLBARS_INSIDE_INSET);
		sourceEditor.setScrollContainer(true);
		sourceEditor.setScrollbarFadingEnabled(true);
		// Disabled so the shown source cannot be edited.
		sourceEditor.setEnabled(false);
		
		// The storage copy (xmlPath) is brought in line with the asset (displayPath) before it is
		// read.
		getResourcePath(displayPath);
		String text = readXml(xmlPath);
		sourceEditor.setText(text);

		int fontColor = Color.parseColor("#000000");
		sourceEditor.setTextColor(fontColor);
		sourceEditor.setTextSize(fontSizeValue);
		sourceContainer.addView(sourceEditor);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (containerLayout != null) {
			containerLayout.addView(sourceContainer, params);
		}
	}

	private void showSourceOverlay() {
		// parentView also serves as the built-once flag; onClick checks it to choose between
		// showing the existing overlay and building a new one.
		if(parentView == null)
        {
			MOMLUIContainer divContainer  = (MOMLUIContainer)(getMomlContext().getUIManager().findRootUIView("root"));
			parentView = (FrameLayout)getMomlContext().getMomlView().getParent();
			containerLayout = new LinearLayout(getWindowContext());
			containerLayout.setLayoutParams(new FrameLayout.LayoutParams(divContainer.getWidth(), divContainer.getHeight()));
			containerLayout.setOrientation(LinearLayout.VERTICAL);
	        int backgroundColor = Color.parseColor("#ffffff");
	        containerLayout.setBackgroundColor(backgroundColor);
			// The toolbar is added before the source pane so it sits above it in the vertical
			// layout; both need containerLayout to exist first.
			addToolbar();
			addSourcePane();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getMomlContext().getMomlView().getLayoutParams());
			params.leftMargin = 0;
			params.rightMargin = 0;
			// -1 is MATCH_PARENT, so the overlay fills the parent of the MOML view whatever size
			// that view had.
			params.width = -1;
			params.height = -1;
			parentView.addView(containerLayout, params);
        }
	}

	public void checkedBackupFile(String resFilePath) {
		String backupFilePath = getSdCardPath() + resFilePath + ".bak";
		File backupFile = new File(backupFilePath);

		// The ".bak" copy is rewritten from the asset when it is missing or no longer matches the
		// storage copy.
		if (checkedFile(backupFile)) {
			if(!compareBackupFile(resFilePath))
				copyBackupFile(resFilePath);
		} else {
			copyBackupFile(resFilePath);
		}
	}

	public boolean checkedFile(File dstfile) {
		if (true == dstfile.isFile()) {
			return true;
		} else{
			return false;
		}
	}

	public boolean checkedResourceFile(String resFilePath) {
		if (getSdCardPath() != null) {
			String savePath = getSdCardPath() + resFilePath;
			File dstfile = new File(savePath);
			return checkedFile(dstfile);
		} else
			return false;
	}

	public boolean compareBackupFile( String resFilePath )
	{
		String filePath = getSdCardPath() + resFilePath;
		String backFilePath = getSdCardPath() + resFilePath + ".bak";
		FileInputStream fis = null;
		FileInputStream backfis = null;
		int checked = 0;
		try {
			fis = new FileInputStream(new File(filePath));
			backfis = new FileInputStream(new File(backFilePath));
			BufferedReader br = new BufferedReader(new InputStreamReader(fis),8192);
			BufferedReader backbr = new BufferedReader(new InputStreamReader(backfis),8192);
			String readLine = null;
			String backLine = null;
			// Lines of the storage copy drive the loop, and a differing pair ends it with checked
			// 0. The result is true only when at least one pair was compared and the last
			// comparison matched, so an empty storage file gives false and lines past the end of
			// the backup are not compared. Any IOException, including a missing file, gives false.
			while((readLine = br.readLine()) != null)
			{
				{
					backLine = backbr.readLine();
					if(backLine != null)
					{
						GatedLog.logDebug(logTag2, "resLine : " + readLine + "  backupLine " + backLine);
						if(readLine.equals(backLine))
							checked = 1;
						else
						{
							checked = 0;
							break;
						}
					}
				}
			}
			
		}
		catch (IOException e) {
			e.printStackTrace();
			return false; 
		}
		finally {
			closeQuietly(fis);
			closeQuietly(backfis);
		}
		if(checked != 0)
			return true;
		return false;
	}
	
	public boolean compareResFile( String resFilePath )
	{
		String filePath = getSdCardPath() + resFilePath;
		InputStream input = null;
		FileInputStream fis = null;
		int checked = 0;
		try {
			input = getWindowContext().getResources().getAssets().open(resFilePath);
			fis = new FileInputStream(new File(filePath));
			BufferedReader br = new BufferedReader(new InputStreamReader(input),8192);
			BufferedReader backbr = new BufferedReader(new InputStreamReader(fis),8192);
			String readLine = null;
			String backLine = null;
			// Same rule as compareBackupFile, with the storage copy driving the loop and the asset
			// supplying the lines it is compared against.
			while((readLine = backbr.readLine()) != null)
			{
				{
					backLine = br.readLine();
					if(backLine != null)
					{
						GatedLog.logDebug(logTag2, "original : " + backLine + "  readLine " + readLine);
						if(readLine.equals(backLine))
							checked = 1;
						else
						{
							checked = 0;
							break;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false; 
		} finally {
			closeQuietly(input);
			closeQuietly(fis);
		}
		if(checked != 0)
			return true;
		return false;
	}
	
	public boolean copyBackupFile(String resFilePath)
	{
		// Both copy helpers return false without a data path; otherwise the asset is written under
		// the data path, with ".bak" appended for the backup.
		String backupRootPath = getSdCardPath();
		if (backupRootPath != null) {
			String savePath;
			savePath = backupRootPath + resFilePath + ".bak";
				return saveFile(resFilePath, savePath);
		} else
			return false;
	}

	public boolean copyResourceFile(String resFilePath) {
		String resourceRootPath = getSdCardPath();
		if (resourceRootPath != null) {
			String savePath = resourceRootPath + resFilePath;
				return saveFile(resFilePath, savePath);
		} else
			return false;
	}

	public boolean getResourcePath(String resFilePath) {
		// Returns false at once outside embedSrcCopy mode. Otherwise a storage copy that matches
		// the asset is kept, and a missing or differing one is recopied from the asset; after each
		// successful case the backup is checked, and true means a storage copy is in place.
		if(embedSrcCopy == false)
			return false;
		if (checkedResourceFile(resFilePath)) {
			if(compareResFile(resFilePath))
			{
				checkedBackupFile(resFilePath);
				return true;
			}
			else
			{
				if(copyResourceFile(resFilePath))
				{
					checkedBackupFile(resFilePath);
					return true;
				}
			}
		} else {
			if(copyResourceFile(resFilePath))
			{
				checkedBackupFile(resFilePath);
				return true;
			}
		}
		return false;
	}

	public String getSavePath(String savePath) {
		// Strips the last path segment, e.g. "/data/app/ui/main.xml" becomes "/data/app/ui", so
		// saveFile can create the folder.
		int pathCut = savePath.lastIndexOf("/");
		savePath = savePath.substring(0, pathCut);
		return savePath;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getSdCardPath() {
		String sdCardRoot = null;
		MOMLApplication appInfo = this.getMomlContext().getApplicationInfo();
		if (appInfo != null) {
			sdCardRoot = appInfo.getDataPath();
		}
		return sdCardRoot;
	}

	@Override
	public void onClick(View v) {
		if(backButton == v)
		{
			if (parentView != null) {
				containerLayout.setVisibility(View.GONE);
			}
		}
		else if(upButton == v)
		{
			// The size moves one step per tap: UP is refused above 13 and DOWN below 6, so from
			// the starting 8 it can reach 14 or 5.
			if(fontSizeValue>13)
				return;
			sourceEditor.setTextSize(++fontSizeValue);
		}
		else if(downButton == v)
		{
			if(fontSizeValue < 6)
				return;
			sourceEditor.setTextSize(--fontSizeValue);
		}
		else
		{
			// Any other view is this button itself: it reveals the existing overlay or builds it
			// on the first tap.
			if (parentView != null) {
				containerLayout.setVisibility(View.VISIBLE);
			}
			else
				showSourceOverlay();
		}
	}

	public String readXml(String xmlPath){
		String xmlString="";
		InputStream input;
		String readLine=null;
		BufferedReader br = null;
		try {
			// In embedSrcCopy mode xmlPath is already a full storage path produced by toDataPath.
			if( embedSrcCopy == true )
			{
				FileInputStream fis;
				fis = new FileInputStream(new File(xmlPath));
				br = new BufferedReader(new InputStreamReader(fis),8192);
			}
			else
			{
				if(xmlPath.startsWith("embed:"))  // remove embed: prefix
				{
					// For "embed:/ui/a.xml" the cut comes after the first slash at 6, and for
					// "embed:ui/a.xml" after the colon at 5, both leaving "ui/a.xml" as the asset
					// path.
					int separatorIndex = xmlPath.startsWith("embed:/") ? xmlPath.indexOf("/") : -1;
					int schemeLength = 0;
					if(-1 == separatorIndex)
						separatorIndex = xmlPath.indexOf(":");

					if(-1 != separatorIndex)
					{
						schemeLength = separatorIndex + 1;
						xmlPath = xmlPath.substring(schemeLength);
					}
				}
				input = getWindowContext().getAssets().open(xmlPath);
				br = new BufferedReader(new InputStreamReader(input),8192);
			}
			while((readLine = br.readLine()) != null)
			{
				// Each line is prefixed with a newline, so non-empty text starts with "\n"; on a
				// read error the lines gathered so far are returned, or "" if none were read.
				xmlString+="\n"+readLine;
				GatedLog.logDebug(logTag2, xmlString);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(br);
		}
		return xmlString;
	}


	public boolean saveFile(String resFilePath, String savePath) {
		InputStream input = null;
		FileOutputStream fos = null;
		try {
			input = getWindowContext().getAssets().open(resFilePath);
			File fPath = new File(getSavePath(savePath));
			// Missing parent folders are created before the output stream is opened on the target
			// file.
			if (!fPath.isDirectory()) {
				fPath.mkdirs();
			}
			fos = new FileOutputStream(savePath);
			byte[] buffer = new byte[input.available()];
			int lenght = 0;
			while (true) {
				lenght = input.read(buffer);
				if (lenght > 0) {
					fos.write(buffer, 0, lenght);
				} else {
					break;
				}
			}
			// true is returned only after both streams close without error; any exception returns
			// false, and the finally block closes whatever is still open.
			input.close();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(input);
			closeQuietly(fos);
		}
		return false;
	}

	/**
	 * embedSrcCopy must be set before resolveXmlPath, which picks the path by mode. It stays
	 * false without application info.
	 */
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		MOMLApplication appInfo = getMomlContext().getApplicationInfo();
		if( appInfo!= null )
			embedSrcCopy = appInfo.getEmbedSrcCopy().equals("true");

		String path = getAttrValue("path");
		resolveXmlPath(path);
		GatedLog.logDebug(logTag2, "Current XML Resource path = "+xmlPath);
	}
	
}
