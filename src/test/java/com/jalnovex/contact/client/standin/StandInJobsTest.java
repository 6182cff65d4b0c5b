package com.jalnovex.contact.client.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.jalnovex.contact.client.Pages;
import com.jalnovex.contact.client.R;
import com.stfalcon.chatkit.messages.MessageInput;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The app jobs that run through the stand-ins in stubs/. Each page has the app's components
 * registered the way the app's activities do, and data comes from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInJobsTest {
	@Rule
	public final Pages.Server server = new Pages.Server();
	private MOMLContext context;

	/** A page whose FUNCTIONs write their arguments into the label "result". */
	private static String page(String functions, String tag) {
		return "<MOML><FUNCTIONLIST>" + functions + "</FUNCTIONLIST><UILAYOUT>"
				+ "<LABEL id=\"result\" layout=\"0,0,400,40\" text=\"-\"/>" + tag + "</UILAYOUT></MOML>";
	}

	private void open(String page) {
		context = Pages.context(Pages.show(page));
	}

	private MOMLUIComponentWindow window(String id) throws Exception {
		MOMLUIFrameLayout window = MOMLPages.waitForView(context, "root." + id);
		assertNotNull(id, window);
		return (MOMLUIComponentWindow) window;
	}

	private String result() {
		MOMLUIFrameLayout label = context.findByMOMLViewForJni(null, "root.result");
		return label == null ? null : ((MOMLUILabel) label).getAttrValue("text");
	}

	private void waitForResult(String expected) throws Exception {
		try {
			MOMLPages.waitUntil(() -> expected.equals(result()));
		} catch (AssertionError e) {
			assertEquals(expected, result());
		}
	}

	/** Runs a script as the page's own label would, so the page's ids resolve. */
	private void runScript(String script) {
		((MOMLUILabel) context.findByMOMLViewForJni(null, "root.result")).runScript(script);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the day of the month shown by a Sunday-first calendar grid. */
	private static void tapDay(View calendar, Calendar day) {
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int rows = (offset + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		int cell = offset + day.get(Calendar.DAY_OF_MONTH) - 1;
		tap(calendar, calendar.getWidth() / 7f * (cell % 7 + 0.5f), calendar.getHeight() / (float) rows * (cell / 7 + 0.5f));
	}

	@Test
	public void chatLoadsMessagesAndSendsTypedText() throws Exception {
		server.serve("/chat", "{\"msg\":{\"storeIcon\":\"\",\"msgs\":["
				+ "{\"senderId\":\"store\",\"sendMessage\":\"hello\",\"createdStamp\":\"1700000000000\"},"
				+ "{\"senderId\":\"me\",\"sendMessage\":\"hi\",\"createdStamp\":\"1700000060000\"}]}}");
		open(page("<FUNCTION id=\"onLoad(status, msg, count, json)\"><CMD cmd=\"result.text = status + ':' + count\"/></FUNCTION>"
				+ "<FUNCTION id=\"onSend(text)\"><CMD cmd=\"result.text = 'sent ' + text\"/></FUNCTION>",
				"<CHAT id=\"chat\" layout=\"0,40,400,600\" onLoadData=\"function.onLoad\" onSend=\"function.onSend\"/>"));
		MOMLUIComponentWindow chat = window("chat");
		runScript("chat.senderId = 'me'");
		runScript("chat.dataSource = '" + server.url("/chat?room=1") + "'");

		waitForResult("success:2");
		assertEquals("/chat?room=1", server.requests.get(0));
		RecyclerView list = chat.findViewById(R.id.messagesList);
		assertEquals(2, list.getAdapter().getItemCount());
		// The user's own message and the store's are shown differently.
		assertNotEquals(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(1));
		assertTrue(((MOMLUILabel) context.findByMOMLViewForJni(null, "root.result")).runScript("chat.getItem(1)").contains("\"sendMessage\":\"hi\""));

		MessageInput input = chat.findViewById(R.id.messagesInput);
		input.getInputEditText().setText("a new message");
		input.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForResult("sent a new message");
		assertEquals("", input.getInputEditText().getText().toString());
	}

	@Test
	public void commentListShowsCommentsInItsLayoutsAndReportsALongClick() throws Exception {
		server.serve("/comments", "{\"comments\":["
				+ "{\"feedCommentSeqId\":\"c1\",\"writerId\":\"w1\",\"userName\":\"Ann\",\"comment\":\"first\",\"isPrivate\":\"N\"},"
				+ "{\"feedCommentSeqId\":\"c2\",\"writerId\":\"w2\",\"userName\":\"Bob\",\"comment\":\"second\",\"isPrivate\":\"N\"}]}");
		open(page("<FUNCTION id=\"onLoad(status, msg, count, json)\"><CMD cmd=\"result.text = status + ':' + count\"/></FUNCTION>"
				+ "<FUNCTION id=\"onLong(writer, seq)\"><CMD cmd=\"result.text = writer + ':' + seq\"/></FUNCTION>",
				"<COMMENTLIST id=\"comments\" layout=\"0,40,400,600\" onLoadData=\"function.onLoad\" onListItemLongClick=\"function.onLong\"/>"));
		MOMLUIComponentWindow comments = window("comments");
		runScript("comments.senderId = 'w1'");
		runScript("comments.dataSource = '" + server.url("/comments?feed=9") + "'");

		waitForResult("success:2");
		RecyclerView list = comments.findViewById(R.id.messagesList);
		// The user's own comment and another's are shown differently.
		assertNotEquals(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(1));
		MOMLPages.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < 2; i++)
			texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.messageText)).getText().toString());
		assertTrue(texts.contains("first") && texts.contains("second"));

		String text = ((TextView) row.findViewById(R.id.messageText)).getText().toString();
		row.performLongClick();
		waitForResult(text.equals("first") ? "w1:c1" : "w2:c2");
	}

	@Test
	public void scheduleCalendarTakesTheScriptsEditsAndReportsTheTappedDay() throws Exception {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MAY, 10, 9, 30, 0);
		long nine = day.getTimeInMillis();
		server.serve("/schedules", "{\"schedules\":[{\"id\":\"1\",\"timestamp\":\"" + nine + "\",\"timeformat\":\"digit\","
				+ "\"title\":\"Dentist\",\"description\":\"\",\"color\":\"#ff0000\"}]}");
		open(page("<FUNCTION id=\"onLoad(status, msg, json)\"><CMD cmd=\"result.text = status\"/></FUNCTION>"
				+ "<FUNCTION id=\"onChange(date, count)\"><CMD cmd=\"result.text = date + ':' + count\"/></FUNCTION>",
				"<CCALENDAR id=\"cal\" layout=\"0,40,700,1200\" dataSource=\"" + server.url("/schedules?u=1") + "\""
						+ " curDate=\"2024-05-10\" calendarType=\"month\" onLoadData=\"function.onLoad\" onCalChange=\"function.onChange\"/>"));
		MOMLUIComponentWindow cal = window("cal");
		RecyclerView list = cal.findViewById(R.id.callistview);
		waitForResult("success");
		assertEquals(1, list.getAdapter().getItemCount());

		// added after the selected day's schedule, the first one edited and the added one removed
		runScript("cal.addSchedule('2', '" + (nine + 3600000) + "', 'digit', 'Gym', '', '#00ff00')");
		runScript("cal.editSchedule(0, '2', '" + (nine + 7200000) + "', 'digit', 'Yoga', '', '#0000ff')");
		MOMLPages.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
		assertEquals("Gym", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCalTitle)).getText().toString());
		runScript("cal.removeSchedule(1)");
		// a tap on the day again shows the schedules the calendar kept and tells the page their count
		View grid = cal.findViewById(R.id.calendarview);
		MOMLPages.waitUntil(() -> grid.getWidth() > 0 && grid.getHeight() > 0);
		tapDay(grid, day);
		waitForResult("2024-05-10:1");
		MOMLPages.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("Yoga", ((TextView) row.findViewById(R.id.tvCalTitle)).getText().toString());
		assertEquals("11:30", ((TextView) row.findViewById(R.id.tvCalDate)).getText().toString());
		assertEquals("2024-05-10", ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.result")).runScript("cal.getSelectedDate()"));
	}

	@Test
	public void reservationCalendarTakesCheckInAndCheckOutFromTwoTaps() throws Exception {
		Calendar first = Calendar.getInstance();
		first.add(Calendar.MONTH, 1);
		first.set(Calendar.DAY_OF_MONTH, 1);
		String firstDay = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
		server.serve("/staff", "{\"staffScheduleByDay\":[{\"day\":\"" + new SimpleDateFormat("yyyyMMdd").format(first.getTime()) + "\","
				+ "\"staffSchedule\":[]}]}");
		open(page("<FUNCTION id=\"onChange(date)\"><CMD cmd=\"result.text = date + ':' + rcal.getReserveDataCount()\"/></FUNCTION>",
				"<RCALENDAR id=\"rcal\" layout=\"0,40,700,1200\" dataSource=\"" + server.url("/staff?store=1|type=r|staff=7") + "\""
						+ " curDate=\"" + firstDay + "\" onCalChange=\"function.onChange\"/>"));
		MOMLUIComponentWindow rcal = window("rcal");
		MOMLPages.waitUntil(() -> !server.requests.isEmpty());
		assertEquals("/staff?store=1&type=r&staff=7", server.requests.get(0));

		View grid = rcal.findViewById(R.id.calendarview);
		MOMLPages.waitUntil(() -> grid.getWidth() > 0 && grid.getHeight() > 0);
		Calendar checkIn = (Calendar) first.clone();
		checkIn.set(Calendar.DAY_OF_MONTH, 2);
		Calendar checkOut = (Calendar) first.clone();
		checkOut.set(Calendar.DAY_OF_MONTH, 4);
		tapDay(grid, checkIn);
		tapDay(grid, checkOut);

		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		waitForResult(ymd.format(checkOut.getTime()) + ":3");
		SimpleDateFormat shown = new SimpleDateFormat("MM-dd(EEE)");
		assertEquals(shown.format(checkIn.getTime()), ((TextView) rcal.findViewById(R.id.tvCheckInDate)).getText().toString());
		assertEquals(shown.format(checkOut.getTime()), ((TextView) rcal.findViewById(R.id.tvCheckOutDate)).getText().toString());
	}

	@Test
	public void reservationCalendarListsTheDaysHoursThenItsFreeTimes() throws Exception {
		// a day of next month, never today; its times are set on the clock, as a day of a change to
		// or from summer time has 23 or 25 hours
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, 3);
		String yyyyMMdd = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		server.serve("/staff", "{\"staffScheduleByDay\":[{\"day\":\"" + yyyyMMdd + "\",\"staffSchedule\":[{\"workStartTime\":\"" + at(day, 10, 0)
				+ "\",\"workEndTime\":\"" + at(day, 13, 0) + "\",\"breakStartTime\":\"" + at(day, 11, 0) + "\",\"breakEndTime\":\""
				+ at(day, 12, 0) + "\"}]}]}");
		server.serve("/free", "{\"resevableTime\":[{\"ableTime\":\"" + at(day, 10, 0) + "\",\"isAble\":\"N\"},"
				+ "{\"ableTime\":\"" + at(day, 10, 30) + "\",\"isAble\":\"Y\"}]}");
		open(page("<FUNCTION id=\"onLoad(status, msg, count, json)\"><CMD cmd=\"result.text = 'loaded ' + status\"/></FUNCTION>"
				+ "<FUNCTION id=\"onHour(pos, time)\"><CMD cmd=\"rcal.setScheduleMin('" + server.url("/free?time=") + "' + time)\"/></FUNCTION>"
				+ "<FUNCTION id=\"onTime(pos, time)\"><CMD cmd=\"result.text = pos + ' ' + time\"/></FUNCTION>",
				"<RCALENDAR id=\"rcal\" layout=\"0,40,700,1200\" interval=\"1\" dataSource=\"" + server.url("/staff?store=1|type=r|staff=7") + "\""
						+ " curDate=\"" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "\" onLoadData=\"function.onLoad\""
						+ " onListItemClick=\"function.onHour\" onSubListItemClick=\"function.onTime\"/>"));
		MOMLUIComponentWindow rcal = window("rcal");
		// a tap lists the day's hours only once the staff's schedule is in
		waitForResult("loaded success");
		View grid = rcal.findViewById(R.id.calendarview);
		MOMLPages.waitUntil(() -> grid.getWidth() > 0 && grid.getHeight() > 0);
		tapDay(grid, day);

		// the working hours without the break: 10 and 12
		RecyclerView hours = rcal.findViewById(R.id.calHourlistview);
		MOMLPages.waitUntil(() -> hours.getAdapter().getItemCount() == 2 && hours.findViewHolderForAdapterPosition(0) != null);
		hours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnTime).performClick();
		RecyclerView times = rcal.findViewById(R.id.calMinlistview);
		MOMLPages.waitUntil(() -> server.requests.contains("/free?time=" + yyyyMMdd + "10") && times.findViewHolderForAdapterPosition(1) != null);
		assertEquals(View.VISIBLE, times.getVisibility());
		assertTrue(!times.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMin).isEnabled());
		times.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnMin).performClick();
		waitForResult("1 " + at(day, 10, 30));
	}

	/** The time of day on the clock of the day, in ms. */
	private static long at(Calendar day, int hour, int minute) {
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis();
	}

	@Test
	public void cropViewSavesTheSquareFrameOfTheImage() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		open(page("<FUNCTION id=\"onCrop(path)\"><CMD cmd=\"result.text = path\"/></FUNCTION>",
				"<CROP id=\"crop\" layout=\"0,40,400,400\" mode=\"SQUARE\" src=\"storage:" + image.getAbsolutePath() + "\"/>"));
		MOMLUIComponentWindow crop = window("crop");
		CropImageView view = MOMLPages.all(crop, CropImageView.class, new ArrayList<CropImageView>()).get(0);
		MOMLPages.waitUntil(() -> view.getDrawable() != null && view.getWidth() > 0);

		runScript("crop.crop('function.root.onCrop')");
		MOMLPages.waitUntil(() -> result() != null && result().endsWith(".jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(result(), bounds);
		assertEquals(100, bounds.outWidth);
		assertEquals(100, bounds.outHeight);
	}
}
