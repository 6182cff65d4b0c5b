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
		public int delete(final Uri uri, final String s, final String[] array) {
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
		public AssetFileDescriptor openAssetFile(final Uri uri, final String s) throws FileNotFoundException {
			this.getContext().getAssets();
			final String path = uri.getPath();
			if (path == null) {
				throw new FileNotFoundException();
			}
			String substring = "";
			if (path.startsWith("/")) {
				substring = path.substring(1);
			}
			else {
				substring = path;
			}
			try {
				final InputStream open = this.getContext().getAssets().open(substring);
				return new AssetFileDescriptor(this.openPipeHelper(uri, null, null, open, new FileDescriptorCopier(this, null)), 0L, -1L);
			}
			catch (IOException localIOException) {
				localIOException.printStackTrace();
				final FileNotFoundException notFound = new FileNotFoundException(substring);
				notFound.initCause(localIOException);
				throw notFound;
			}
		}
		
	   public ParcelFileDescriptor openPipeHelper(final Uri uri, final String s, final Bundle bundle, final InputStream inputStream, final FileDescriptorCopier copier) throws FileNotFoundException {
			try {
				final ParcelFileDescriptor[] createPipe = ParcelFileDescriptor.createPipe();
				// the asset stream is copied into the write end of the pipe in the background
				new CopyTask(this, copier, createPipe, uri, s, bundle, inputStream).execute((Object[]) null);
				return createPipe[0];
			}
			catch (IOException localIOException) {
				throw new FileNotFoundException("failure making pipe");
			}
		}
		
		@Override
		public Cursor query(final Uri uri, final String[] array, final String s, final String[] array2, final String s2) {
			return null;
		}

		@Override
		public int update(final Uri uri, final ContentValues contentValues, final String s, final String[] array) {
			return 0;
		}
	}
