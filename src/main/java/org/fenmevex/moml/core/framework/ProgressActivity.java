/*
 * Screen that shows a progress bar with a count, a percentage and a maximum. onCreate looks up the
 * layout and views by name in the framework package's resources. It then creates a
 * ProgressHandler, wires four buttons and sets the maximum from the "progress" intent extra, which
 * defaults to 0. Several views, the handler and the context are static, so each onCreate
 * overwrites them. The listeners, the handler and the static setMax then act on the most recent
 * instance.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressActivity extends Activity
{
	/**
	 * This is both the step the bar advances by and the message code PlusClickListener sends.
	 * ProgressHandler only advances on code 1, so with any other value the plus button stops
	 * advancing the bar.
	 */
	static int progressStep = 1;
	
	int count = 0;
	static TextView countText;
	private static TextView maxText;
	private static Button plusButton;
	private static Button minusButton;
	
	EditText maxEdit;
	private Button setMaxButton;
	
	static ProgressBar progressBar;
	TextView percentText;
	TextView noticeText;
	private static Handler handler;
	
	private Button clearButton;
	
	/**
	 * Stays null until the first onCreate runs, and then refers to the latest instance.
	 */
	private static Context context = null;
	
	public static Context getContext() {
		return context;
	}
	
    /**
     * Reads the static views, so it needs an onCreate to have run first. It changes the maximum
     * only, not the progress or the count.
     */
    public static void setMax(int maxValue)
    {
        progressBar.setMax(maxValue);
        maxText.setText(String.valueOf(maxValue));
    }

	public static Handler getHandler() {
		return handler;
	}
	
	/**
	 * The label is reset to "0", but the ProgressBar keeps its old maximum, so the label and the
	 * bar can differ until setMax runs again.
	 */
	public void resetProgress()
	{
		percentText.setText("0%");
		progressBar.setProgress(0);
		count = 0;
		countText.setText(String.valueOf(count));
		maxText.setText("0");
    	maxEdit.setText("");
	}


	public int getMax() {
		return progressBar.getMax();
	}
	
	/**
	 * Integer math truncates: progress 3 with max 8 gives 300 / 8 = 37. The maximum must be above
	 * zero, because a zero divisor throws ArithmeticException.
	 */
	public int getPercent() {
		int percent = getProgress() * 100 / getMax();
		return percent < 0 ? 0 : percent;		
	}
	
	public int getProgress() 
	{
		return progressBar.getProgress();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // getIdentifier resolves names in the framework package at runtime and returns 0 when a
        // name is not found.
        setContentView(getResources().getIdentifier("org_fenmevex_moml_framework_autoupdate_progress", "layout", "org.fenmevex.moml.framework"));
        
        Intent i = getIntent();
        
        int totalFileCount = i.getIntExtra("progress", 0);
        
        context = this;
        
        progressBar = (ProgressBar)findViewById(getResources().getIdentifier("progress", "id", "org.fenmevex.moml.framework"));
    	percentText = (TextView)findViewById(getResources().getIdentifier("txt_percent", "id", "org.fenmevex.moml.framework"));
    	noticeText = (TextView)findViewById(getResources().getIdentifier("txt_notice", "id", "org.fenmevex.moml.framework"));
    	
        handler  = new ProgressHandler(this);	    

        countText = (TextView)findViewById(getResources().getIdentifier("txt_count", "id", "org.fenmevex.moml.framework"));
        maxText = (TextView)findViewById(getResources().getIdentifier("txt_max", "id", "org.fenmevex.moml.framework"));
        
        minusButton = (Button)findViewById(getResources().getIdentifier("btn_progress_minus", "id", "org.fenmevex.moml.framework"));
        minusButton.setOnClickListener( new MinusClickListener(this));
        
        plusButton = (Button)findViewById(getResources().getIdentifier("btn_progress_plus", "id", "org.fenmevex.moml.framework"));
        plusButton.setOnClickListener( new PlusClickListener(this));
        
        maxEdit = (EditText)findViewById(getResources().getIdentifier("edit_max", "id", "org.fenmevex.moml.framework"));
        setMaxButton = (Button)findViewById(getResources().getIdentifier("btn_set_max", "id", "org.fenmevex.moml.framework"));
        setMaxButton.setOnClickListener( new SetMaxClickListener(this));
        
        clearButton = (Button)findViewById(getResources().getIdentifier("btn_clear", "id", "org.fenmevex.moml.framework"));
        clearButton.setOnClickListener(new ClearClickListener(this));
        
        // This runs last because setMax needs progressBar and maxText to be assigned already.
        setMax(totalFileCount);
    }
    
}
