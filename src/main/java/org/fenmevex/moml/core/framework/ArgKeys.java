package org.fenmevex.moml.core.framework;

/**
 * Layout of the result arrays exchanged with the script engine: status, declared type, class of
 * the value, value. The callers name the same slots and states under several names.
 */
public class ArgKeys {
	public static final int STATUS = 0;
	public static final int STATUS_INDEX = STATUS;
	public static final int TYPE = 1;
	public static final int TYPE_INDEX = TYPE;
	public static final int CLASS_NAME = 2;
	public static final int VALUE = 3;
	public static final int VALUE_INDEX = VALUE;
	public static final int RESULT_INDEX = VALUE;
	public static final int SIZE = 4;
	public static final int LENGTH = SIZE;
	public static final int RESULT_LENGTH = SIZE;

	public static final Object STATUS_OK = Boolean.TRUE;
	public static final Object STATUS_SUCCESS = STATUS_OK;
	public static final Object STATUS_FOUND = STATUS_OK;
	public static final Object STATUS_ERROR = Boolean.FALSE;
	public static final Object STATUS_NOT_FOUND = STATUS_ERROR;

	/** Type of a Java object whose class is given in CLASS_NAME. */
	public static final String TYPE_OBJECT = Object.class.getName();
	public static final String EMPTY_RESULT = "";
}
