/*
 * Serves files from the app's asset folder through a content URI. The URI path, minus one leading
 * slash, is opened as an asset and streamed to the reader through a pipe. Query, insert, update,
 * delete and getType return null or zero, so openAssetFile is the only override that yields data.
 */
package org.fenmevex.moml.webkit.pub.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.core.framework.CopyTask;
import org.fenmevex.moml.core.framework.FileDescriptorCopier;

public class AssetFileContentProvider extends ContentProvider {	
		@Override
		public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(final Uri uri) {
			return null;
		}

		@Override
		public Uri insert(final Uri uri, final ContentValues contentValues) {
			return null;
		}

		@Override
		public boolean onCreate() {
			return false;
		}

		@Override
		public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
			this.getContext().getAssets();
			final String path = uri.getPath();
			if (path == null) {
				throw new FileNotFoundException();
			}
			String assetPath = "";
			// Example: a URI path of /www/index.html opens asset www/index.html; a path without a
			// leading slash is used unchanged.
			if (path.startsWith("/")) {
				assetPath = path.substring(1);
			}
			else {
				assetPath = path;
			}
			try {
				final InputStream stream = this.getContext().getAssets().open(assetPath);
				// Length -1 marks the length as unknown, since the pipe carries a stream rather
				// than a seekable file.
				return new AssetFileDescriptor(this.openPipeHelper(uri, null, null, stream, new FileDescriptorCopier(this, null)), 0L, -1L);
			}
			catch (IOException e) {
				// Any open failure is rethrown as a FileNotFoundException that names the asset
				// path and keeps the IOException as its cause, since openAssetFile may only throw
				// that type.
				e.printStackTrace();
				final FileNotFoundException notFound = new FileNotFoundException(assetPath);
				notFound.initCause(e);
				throw notFound;
			}
		}
		
	   /**
	    * Returns pipe[0], the read end, right away; because the copy runs asynchronously, a reader
	    * may block until data arrives.
	    */
	   public ParcelFileDescriptor openPipeHelper(final Uri uri, final String mimeType, final Bundle bundle, final InputStream inputStream, final FileDescriptorCopier copier) throws FileNotFoundException {
			try {
				final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
				// the asset stream is copied into the write end of the pipe in the background
				new CopyTask(this, copier, pipe, uri, mimeType, bundle, inputStream).execute((Object[]) null);
				return pipe[0];
			}
			catch (IOException e) {
				throw new FileNotFoundException("failure making pipe");
			}
		}
		
		@Override
		public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
			return null;
		}

		@Override
		public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
			return 0;
		}
	}
