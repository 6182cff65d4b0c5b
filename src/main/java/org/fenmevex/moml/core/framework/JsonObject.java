package org.fenmevex.moml.core.framework;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * A JSON text parsed into its tree: the root is a JSONObject, a JSONArray or a plain value.
 */
public class JsonObject {
	private final Object root;

	public JsonObject(String json) throws EffectException {
		try {
			root = new JSONTokener(json).nextValue();
		} catch (JSONException e) {
			throw new EffectException(e);
		}
	}

	public Object getRoot() {
		return root;
	}
}
