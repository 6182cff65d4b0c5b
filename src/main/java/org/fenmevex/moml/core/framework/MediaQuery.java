/*
 * Reads image, audio or video entries from the external media store through the Activity's managed
 * queries and hands them to MediaFormatter. getMediaInfo checks the type index, getMediaList runs
 * the query and copies each row's title and file path into a two-element array indexed by
 * ColumnName, then releases the cursor. The context must be an Activity, since the query and the
 * cursor release both cast it.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;

import java.util.ArrayList;

public class MediaQuery {
	
	private Context context;
	
	public MediaQuery(Context context) {
		this.context = context;
	}
	
	private Cursor queryMedia(int mediaType) {
		Cursor result = null;
		// Descending _ID lists the most recently added entries first.
		String orderBy = BaseColumns._ID + " DESC";
		
		switch(mediaType) {
		// Cases 0 to 2 follow the MediaType ordinals; any other value yields null.
		case 0: {
			String[] projection = { BaseColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE, MediaColumns.TITLE };
			result = ((Activity)context).managedQuery(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
			break;
		}
		case 1: {
			String[] projection = { BaseColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE, MediaColumns.TITLE };
			result = ((Activity)context).managedQuery(Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
			break;
		}
		case 2: {
			String[] projection = { BaseColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE, MediaColumns.TITLE };
			result = ((Activity)context).managedQuery(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
			break;
		}
		default: {
			result = null;
			break;
		}
		}
		
		return result;
	}
	
	private String getTitleColumn(int mediaType) {
		String title;
		switch(mediaType) {
		case 0: {
			title = Images.Media.TITLE;
			break;
		}
		case 1: {
			title = Audio.Media.TITLE;
			break;
		}
		case 2: {
			title = Video.Media.TITLE;
			break;
		}
		default: {
			title = null;
			break;
		}
		}
		
		return title;
	}
	
	private String getDataColumn(int mediaType) {
		String data;
		switch(mediaType) {
		case 0: {
			data = Images.Media.DATA;
			break;
		}
		case 1: {
			data = Audio.Media.DATA;
			break;
		}
		case 2: {
			data = Video.Media.DATA;
			break;
		}
		default: {
			data = null;
			break;
		}
		}
		
		return data;
	}
	
	private ArrayList getMediaList(int mediaType) {
		
		// Out-of-range types and a null cursor both give null, while a query with no rows gives an
		// empty list.
		if(mediaType < MediaType.image.ordinal() || mediaType > MediaType.video.ordinal()) return null;
		
		Cursor cursor = queryMedia(mediaType);
		String[] mediaInfo = null;
		if(cursor == null) return null;
		
		int columnIndex = 0;
		int dataIndex = 0;
		
		ArrayList list = new ArrayList();
		
		if(cursor != null && cursor.moveToPosition(0)) {
			// getColumnIndex returns -1 if the title column is absent, whereas the data column
			// must exist or getColumnIndexOrThrow throws IllegalArgumentException.
			columnIndex = cursor.getColumnIndex(getTitleColumn(mediaType));
			dataIndex = cursor.getColumnIndexOrThrow(getDataColumn(mediaType));
			do {
				mediaInfo = new String[2];
				// Slot 0 holds the title and slot 1 the file path, per the ColumnName ordinals.
				mediaInfo[ColumnName.TITLE.ordinal()] = cursor.getString(columnIndex);
				mediaInfo[ColumnName.SRC.ordinal()] = cursor.getString(dataIndex);
				list.add(mediaInfo);
			} while(cursor.moveToNext());
			list.size();
		}
		((Activity)context).stopManagingCursor(cursor);
		// The cursor is taken out of the Activity's management before closing, so the Activity no
		// longer tracks a closed cursor.
		cursor.close();
		return list;
	}
	
	public String getMediaInfo(int mediaType) {
		
		if(mediaType < MediaType.image.ordinal() || mediaType > MediaType.video.ordinal()) {
			return null;
		}
		
		ArrayList list = getMediaList(mediaType);
		if(list == null || list.equals("")) return null;
		
		// An empty list is still passed on, so the formatter decides how an empty result is shown.
		return MediaFormatter.format(mediaType, list);
	}

}
