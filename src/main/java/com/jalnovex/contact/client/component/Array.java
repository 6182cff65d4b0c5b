/*
 * Keeps named lists of strings for scripts, as a per-instance map from key to ArrayList. A list is
 * created on the first add or addAt for its key, and clear deletes the key. Reads do not throw for
 * a missing key or a too-large index: get returns an empty string, find returns -1 and len returns
 * 0. Writes by index follow ArrayList rules, so negative indexes throw, and so do indexes past the
 * end in addAt.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.Context;

import com.jalnovex.contact.client.JalnovexApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * 키별 문자열 array 관리 객체
 */
public class Array extends DefaultObjectComponent {
    private static final String TAG = "Array";
    /**
     * Maps each key to its list. remove on a missing key stores an empty list under it; all other
     * reads leave the map unchanged.
     */
    HashMap<String, ArrayList<String>> array = new HashMap<String, ArrayList<String>>();
    Context mContext;

    @Override
    public void initBase(Context context, MOMLComponent uiObj, Object userObj, MOMLObject attrs) {
        // Stores the context before the base initialisation runs.
        mContext = context;
        super.initBase(context, uiObj, userObj, attrs);
    }

    @Override
    public ObjectApiInfo createObjectApiInfo() {
        // The new API info extends the base component's own info; each count below equals its Java
        // method's parameter count.
        ObjectApiInfo objApi = ObjectApiInfo.createObjectApiInfo("array", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        {
            /**
             * array 추가
             */
            objApi.registerMethod("add", null, 2, "1.0.0", "1.0.0", "");
            /**
             * array 추가(인덱스)
             */
            objApi.registerMethod("addAt", null, 3, "1.0.0", "1.0.0", "");
            /**
             * array 삭제
             */
            objApi.registerMethod("remove", null, 2, "1.0.0", "1.0.0", "");
            /**
             * array 삭제(인덱스)
             */
            objApi.registerMethod("removeAt", null, 2, "1.0.0", "1.0.0", "");
            /**
             * array 찾기
             */
            objApi.registerMethod("find", null, 2, "1.0.0", "1.0.0", "");
            /**
             * array 가져오기
             */
            objApi.registerMethod("get", null, 2, "1.0.0", "1.0.0", "");
            /**
             * array 변경
             */
            objApi.registerMethod("set", null, 3, "1.0.0", "1.0.0", "");
            /**
             * array 전체 가져오기
             */
            objApi.registerMethod("getAll", null, 2, "1.0.0", "1.0.0", "");
            /**
             * array 길이
             */
            objApi.registerMethod("len", null, 1, "1.0.0", "1.0.0", "");
            /**
             * array 비우기
             */
            objApi.registerMethod("clear", null, 1, "1.0.0", "1.0.0", "");
        }
        return objApi;
    }

    public Activity getActivity() {
        if(this.userObj instanceof Activity) {
            return (Activity) this.userObj;
        } else {
            return JalnovexApplication.getCurrentActivity();
        }
    }

    public MOMLView getMomlView() {
        if(this.userObj instanceof IMOMLBaseActivityProxy) {
            return ((IMOMLBaseActivityProxy)this.userObj).getMomlView();
        } else if(userObj instanceof MOMLView) {
            return (MOMLView)userObj;
        } else {
            return null;
        }
    }

    /**
     * array 추가
     */
    public void add(String key, String value) {
        ArrayList<String> array;

        // Repeated values are kept, e.g. calling add("k","a") twice gives ["a","a"].
        if(this.array.containsKey(key)){
            array = this.array.get(key);
        }
        else {
            array = new ArrayList<>();
        }

        array.add(value);
        this.array.put(key, array);
    }

    /**
     * array 추가(인덱스)
     */
    public void addAt(String key, int idx, String value) {
        ArrayList<String> array;

        if(this.array.containsKey(key)){
            array = this.array.get(key);
        }
        else {
            array = new ArrayList<>();
        }
        // idx must be between 0 and size; for a new key only 0 works, and if this throws the map
        // is left unchanged.
        array.add(idx, value);
        this.array.put(key, array);
    }

    /**
     * array 삭제
     */
    public void remove(String key, String value) {
        ArrayList<String> array;

        if(this.array.containsKey(key)){
            array = this.array.get(key);
        }
        else {
            array = new ArrayList<>();
        }

        // Removes only the first equal element. For a missing key this stores an empty list, so
        // the key then exists with length 0.
        array.remove(value);
        this.array.put(key, array);
    }

    /**
     * array 삭제(인덱스)
     */
    public void removeAt(String key, int idx) {
        ArrayList<String> array;

        if(this.array.containsKey(key)){
            array = this.array.get(key);
        }
        else {
            array = new ArrayList<>();
        }

        // A too-large index is ignored; a missing key always returns here because its size is 0.
        if(idx >= array.size()){
            return;
        }

        // idx is an int, so this removes by position, not by value.
        array.remove(idx);
        this.array.put(key, array);
    }

    /**
     * array 찾기
     */
    public int find(String key, String text) {
        int idx = 0;
        ArrayList<String> array;

        if(this.array.containsKey(key)){
            array = this.array.get(key);
        }
        else {
            array = new ArrayList<>();
        }

        for(String item : array){
            // Matches substrings, not whole values: in ["apple","banana"], find(k,"an") returns 1.
            if(item.contains(text)){
                return idx;
            }
            idx++;
        }
        return -1;
    }

    /**
     * array 가져오기
     */
    public String get(String key, int idx) {
        ArrayList<String> array;
        if(this.array.containsKey(key)){
            array = this.array.get(key);

            // A too-large index gives "" instead of throwing.
            if(idx >= array.size()){
                return "";
            } else {
                return array.get(idx);
            }
        }
        else {
            return "";
        }
    }

    /**
     * array 변경
     */
    public void set(String key, int idx, String value) {
        ArrayList<String> array;

        if(this.array.containsKey(key)){
            array = this.array.get(key);

            // Only replaces an existing position; it never grows the list or creates a key.
            if(idx < array.size()){
                array.set(idx, value);
            }

        }
    }

    /**
     * array 전체 가져오기
     */
    public String getAll(String key, String separator) {
        String result = "";
        ArrayList<String> array;

        if(this.array.containsKey(key)){
            array = this.array.get(key);
            for(String item : array){
                // The separator is added only once result is non-empty, so leading empty items
                // disappear: ["", "a", "b"] with "," gives "a,b".
                if(!result.isEmpty()){
                    result += separator;
                }
                result += item;
            }
        }
        return result;
    }

    /**
     * array 길이
     */
    public int len(String key) {
        ArrayList<String> array = this.array.get(key);
        return array == null ? 0 : array.size();
    }

    /**
     * array 비우기
     */
    public void clear(String key){
        ArrayList<String> array = this.array.get(key);
        if(array != null){
            array.clear();
        }
        // The key is removed as well, so afterwards len gives 0 and get gives "".
        this.array.remove(key);
    }
}
