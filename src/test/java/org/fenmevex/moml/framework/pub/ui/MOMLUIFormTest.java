package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;

import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Form controls of a page: CHECKBOX, SLIDER, SPINNER, DATETIMEPICKER and CALENDAR. (RADIO and
 * PROGRESSBAR: MOMLUIControlsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUIFormTest extends StatusPage {

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	@Test
	public void checkboxTogglesOnAClickAndTellsItsOnClick() throws Exception {
		MOMLUICheckbox box = load("<CHECKBOX id=\"agree\" layout=\"0,40,200,40\" text=\"I agree\""
				+ " onClick=\"root.status.text = caller.selected\"/>", "agree");
		CheckBox check = MOMLPages.find(box, CheckBox.class);
		assertEquals("I agree", check.getText().toString());
		assertEquals("false", box.getSelected());

		check.performClick();

		assertEquals("true", box.getSelected());
		assertEquals("true", status());
	}

	@Test
	public void sliderFollowsTheFingerAndTellsItsOnChange() throws Exception {
		MOMLUISeekBar slider = load("<SLIDER id=\"volume\" layout=\"0,40,200,40\" max=\"10\" progress=\"2\""
				+ " onChange=\"root.status.text = caller.progress\"/>", "volume");
		assertEquals(2, slider.getProgress());
		View bar = MOMLPages.find(slider, MOMLUIBaseSeekBar.MOMLUISeekBar.class);
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		float x = bar.getWidth() * 0.75f;

		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 10, 0));

		assertEquals(7, slider.getProgress());
		assertEquals("7", status());
	}

	@Test
	public void spinnerListsItsDataSourceAndTellsTheChoiceToItsOnChange() throws Exception {
		// as on a device, a spinner tells its listener of a new selection when it lays out
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			MOMLPages.write(folder.getRoot(), "sizes.xml", "<SIZES><SIZE code=\"s\" name=\"Small\"/><SIZE code=\"l\" name=\"Large\"/></SIZES>");
			MOMLUISpinner spinner = load("<SPINNER id=\"size\" layout=\"0,40,200,40\" dataSource=\"sizes.xml\" textPath=\"@name\" valuePath=\"@code\""
					+ " index=\"0\" onChange=\"root.status.text = caller.value\"/>", "size");
			Spinner list = (Spinner) spinner.getCtrlView();
			MOMLPages.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, false);
			assertEquals("Small", list.getAdapter().getItem(0));
			assertEquals("Large", list.getAdapter().getItem(1));

			list.setSelection(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

			assertEquals("l", status());
			assertEquals("Large", spinner.getText());
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	public void dateTimePickerShowsItsDateAndRunsItsFunctionOnAChange() throws Exception {
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML>"
				+ "<FUNCTION id=\"picked\"><CMD cmd=\"root.status.text = root.date.year + '-' + root.date.month + '-' + root.date.day\"/></FUNCTION>"
				+ "<UILAYOUT><LABEL id=\"status\" layout=\"0,0,200,40\" text=\"\"/>"
				+ "<DATETIMEPICKER id=\"other\" layout=\"0,240,300,200\" year=\"2020\" month=\"1\" day=\"2\"/>"
				+ "<DATETIMEPICKER id=\"date\" layout=\"0,40,300,200\" year=\"2024\" month=\"5\" day=\"10\" onChangeSelect=\"{function.picked}\"/>"
				+ "</UILAYOUT></MOML>", "root.date");
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		MOMLUIDateTimePicker picker = (MOMLUIDateTimePicker) context.findByMOMLViewForJni(null, "root.date");
		DatePicker date = MOMLPages.find(picker, DatePicker.class);
		assertEquals(2024, date.getYear());
		assertEquals(4, date.getMonth());
		assertEquals(10, date.getDayOfMonth());

		date.updateDate(2025, 0, 15);

		assertEquals("2025-1-15", status());
		// another picker on the page keeps its own date
		MOMLUIDateTimePicker other = (MOMLUIDateTimePicker) context.findByMOMLViewForJni(null, "root.other");
		assertEquals("2020-1-2", other.runScript("caller.year + '-' + caller.month + '-' + caller.day"));
		other.runScript("caller.day = 3");
		assertEquals(2020, MOMLPages.find(other, DatePicker.class).getYear());
	}

	@Test
	public void timePickerTakesTwelvePmAsNoon() throws Exception {
		MOMLUIDateTimePicker picker = load("<DATETIMEPICKER id=\"time\" layout=\"0,40,300,200\" type=\"time\" ampm=\"pm\" hour=\"13\" minute=\"0\"/>", "time");

		picker.runScript("caller.hour = 12");

		assertEquals(12, MOMLPages.find(picker, TimePicker.class).getHour());
	}

	@Test
	public void calendarShowsItsMonthMovesOnAndTellsTheDayPicked() throws Exception {
		MOMLUICalendar calendar = load("<CALENDAR id=\"cal\" layout=\"0,40,320,300\" year=\"2025\" month=\"1\" day=\"15\" hasControlBar=\"true\""
				+ " onChange=\"root.status.text = caller.month + '/' + caller.day\"/>", "cal");
		assertTrue(texts(calendar).contains("2025년 1월"));
		// the eve (28 Jan, lunar 12/29 of a month without a 30th) notes no lunar date; New Year's Day notes 1.1
		GridView month = MOMLPages.find(calendar, GridView.class);
		StringBuilder notes = new StringBuilder();
		for (int position = 0; position < month.getAdapter().getCount(); position++) {
			View cell = month.getAdapter().getView(position, null, month);
			if (Integer.valueOf(1).equals(cell.getTag()) && texts(cell).matches("2[89]\\|.*"))
				notes.append(texts(cell));
		}
		assertEquals("28||29|설날1.1|", notes.toString());

		calendar.runScript("caller.nextMonth()");
		assertTrue(texts(calendar).contains("2025년 2월"));

		GridView grid = MOMLPages.find(calendar, GridView.class);
		for (int position = 0; position < grid.getAdapter().getCount(); position++) {
			View cell = grid.getAdapter().getView(position, null, grid);
			if (Integer.valueOf(1).equals(cell.getTag()) && "10".equals(MOMLPages.find(cell, TextView.class).getText().toString())) {
				grid.performItemClick(cell, position, position);
				break;
			}
		}
		assertEquals("2/10", status());
	}
}
