package org.fenmevex.moml.core.framework;

import org.json.JSONArray;

/**
 * Holder for one contact. Arrays and strings are kept as given, without copying or
 * parsing.
 */
public class ContactRecord{
	private JSONArray keyframes = null;
	private String interpolator = null;
	private JSONArray values = null;
	private String easing = null;
	private JSONArray alphas = null;
	private JSONArray scales = null;
	private JSONArray positions = null;
	private JSONArray rotations = null;
	private String unit = null;
	private String mode = null;
	private JSONArray extras = null;
	private String name = "";
	private String label = "";
	
	/**
	 * Every field starts as an empty array or empty string, so getters return non-null until a
	 * setter stores null. name and label start empty too.
	 */
	public ContactRecord() {
		keyframes = new JSONArray();
		interpolator = "";
		values = new JSONArray();
		easing = "";
		alphas = new JSONArray();
		scales = new JSONArray();
		positions = new JSONArray();
		rotations = new JSONArray();
		unit = "";
		mode = "";
		extras = new JSONArray();
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the keyframes
	 */
	public JSONArray getKeyframes() {
		// Returns the stored array itself, so changes made through it change this object.
		return keyframes;
	}

	/**
	 * @param keyframes the keyframes to set
	 */
	public void setKeyframes(JSONArray keyframes) {
		// Keeps the caller's array by reference. A null argument is stored as null, and later
		// getters return it.
		this.keyframes = keyframes;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the interpolator
	 */
	public String getInterpolator() {
		return interpolator;
	}

	/**
	 * @param interpolator the interpolator to set
	 */
	public void setInterpolator(String interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * @return the values
	 */
	public JSONArray getValues() {
		return values;
	}

	/**
	 * @param values the values to set
	 */
	public void setValues(JSONArray values) {
		this.values = values;
	}

	/**
	 * @return the easing
	 */
	public String getEasing() {
		return easing;
	}

	/**
	 * @param easing the easing to set
	 */
	public void setEasing(String easing) {
		this.easing = easing;
	}

	/**
	 * @return the alphas
	 */
	public JSONArray getAlphas() {
		return alphas;
	}

	/**
	 * @param alphas the alphas to set
	 */
	public void setAlphas(JSONArray alphas) {
		this.alphas = alphas;
	}

	/**
	 * @return the scales
	 */
	public JSONArray getScales() {
		return scales;
	}

	/**
	 * @param scales the scales to set
	 */
	public void setScales(JSONArray scales) {
		this.scales = scales;
	}

	/**
	 * @return the positions
	 */
	public JSONArray getPositions() {
		return positions;
	}

	/**
	 * @param positions the positions to set
	 */
	public void setPositions(JSONArray positions) {
		this.positions = positions;
	}

	/**
	 * @return the rotations
	 */
	public JSONArray getRotations() {
		return rotations;
	}

	/**
	 * @param rotations the rotations to set
	 */
	public void setRotations(JSONArray rotations) {
		this.rotations = rotations;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return the extras
	 */
	public JSONArray getExtras() {
		return extras;
	}

	/**
	 * @param extras the extras to set
	 */
	public void setExtras(JSONArray extras) {
		this.extras = extras;
	}
}
