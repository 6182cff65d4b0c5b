/*
 * Opens or creates an SQLite database file at directory plus name and keeps one open writable
 * connection for reuse. The first writable open can run onCreate or onUpgrade and record the
 * schema version inside a transaction, but only when the helper was built as transactional.
 * Subclasses provide onCreate and onUpgrade and may override onOpen. getWritableDatabase and close
 * are synchronized, and an initializing flag rejects re-entry during setup.
 */
package org.fenmevex.moml.core.framework;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SqliteOpenHelper {
	private static final String TAG = "gs";

	/**
	 * A fair lock, taken only while an existing connection is being replaced by a new one.
	 */
	private final ReentrantLock lock = new ReentrantLock(true);

	private final String name;

	private final SQLiteDatabase.CursorFactory factory;

	private final int version;

	private final String directory;

	/**
	 * When false, getWritableDatabase skips onCreate, onUpgrade and setting the version, and only
	 * calls onOpen.
	 */
	private boolean transactional;

	private SQLiteDatabase database = null;

	private boolean initializing = false;


	/**
	 * Versions below 1 are rejected because version 0 is what marks a new database in
	 * getWritableDatabase. The directory is created right away if it is missing.
	 */
	public SqliteOpenHelper(String name, String databaseDirectory, SQLiteDatabase.CursorFactory factory, int version, boolean transactionOn) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		transactional = transactionOn;
		this.name = name;
		this.directory = databaseDirectory;
		this.factory = factory;
		this.version = version;
		ensureDirectory();
	}


	private void ensureDirectory() {
		File dirFile = new File(directory);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}


	/**
	 * Reuses the cached connection while it is open and not read-only; otherwise it opens a new
	 * one, runs setup, closes the old connection and caches the new one.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db;
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		}

		// The synchronized lock is reentrant, so this flag is what stops onCreate, onUpgrade or
		// onOpen from calling back in on the same thread.
		if (initializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		// Concatenated directly, so the directory string must end with a path separator.
		String dbPath = directory + name;
		File dbFile = new File(dbPath);
		db = null;

		// The lock is taken only when a previous connection exists, and both exit paths check that
		// same condition before unlocking.
		if (database != null) {
			lock.lock();
		}
		try {
			initializing = true;
			// A null name gives an in-memory database instead of a file.
			db = name == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			int version = db.getVersion();
			if (transactional == true) {
				db.beginTransaction();
				try {
					// Version 0 means a new database, so onCreate runs. Any other stored version
					// goes to onUpgrade, even one equal to the target.
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, this.version);
					}
					db.setVersion(this.version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
		} catch (Throwable e) {
			initializing = false;
			if (this.database != null) {
				lock.unlock();
			}
			if (db != null) {
				db.close();
			}
			throw e;
		}

		initializing = false;
		// The old connection is closed only after the new one has been set up, and errors from
		// that close are ignored.
		if (this.database != null) {
			try {
				this.database.close();
			} catch (Exception e) {
			}
			lock.unlock();

		}
		this.database = db;

		return this.database;
	}


	public abstract void onCreate(SQLiteDatabase db);


	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);


	/**
	 * Throws if called while a database is being set up; otherwise it closes and drops the cached
	 * connection, and the next getWritableDatabase opens a new one.
	 */
	public synchronized void close() {
		if (initializing)
			throw new IllegalStateException("Closed during initialization");

		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}


	/**
	 * Hook that runs after every new open, whether or not a transaction ran; it does nothing by
	 * default.
	 */
	public void onOpen(SQLiteDatabase db) {
	}

}
