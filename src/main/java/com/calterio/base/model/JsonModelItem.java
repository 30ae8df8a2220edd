/*
 * Base for JSON-backed model objects. parseJson keeps the raw text of the object it was given, and
 * getJson returns that text or, when none is kept, a Gson serialisation of the object itself. Two
 * helpers turn JSON arrays into string lists or into lists of subclass instances built through a
 * JSONObject constructor.
 */
package com.calterio.base.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModelItem implements Serializable {
    private static final long serialVersionUID = -1525828791706461137L;
    private String mJson;

    /**
     * After parseJson on {"a":1} this returns that exact text; when the text is null or empty,
     * Gson serialises the object's current fields instead.
     */
    public String getJson() {
        if (TextUtils.isEmpty(this.mJson)) {
            Gson gson = new Gson();
            String json = gson.toJson(this);
            return json;
        } else {
            return this.mJson;
        }
    }

    /**
     * Appends each element's string form to sublist in array order, and sublist must be non-null.
     * An element that getString rejects is skipped, and a null array adds nothing.
     */
    protected void getSublist(JSONArray array, ArrayList<String> sublist) {
        if (array != null) {
            int i = 0;

            for (int length = array.length(); i < length; ++i) {
                try {
                    sublist.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns null for a null array. Otherwise it returns one instance per element, built through
     * clazz's public JSONObject constructor. A non-object element is passed in as null, and an
     * element whose construction throws is dropped, so the list can be shorter than the array.
     */
    protected <T extends JsonModelItem> ArrayList<T> parseItemList(JSONArray dataArray, Class<T> clazz) {
        if (dataArray == null) {
            return null;
        } else {
            ArrayList<T> list = new ArrayList();
            int i = 0;

            for (int len = dataArray.length(); i < len; ++i) {
                T item = null;
                Object[] arguments = new Object[]{dataArray.optJSONObject(i)};

                try {
                    Constructor<T> constructor = null;
                    Class<?>[] argumentTypes = new Class[]{JSONObject.class};

                    try {
                        constructor = clazz.getConstructor(argumentTypes);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        // RuntimeException is not among the outer catches, so a missing
                        // constructor ends the whole parse instead of skipping one element.
                        throw new RuntimeException("the class " + clazz.getName() + " must provide a constructor with a JSONObject as parameter!");
                    }

                    item = constructor.newInstance(arguments);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (item != null) {
                    list.add(item);
                }
            }

            return list;
        }
    }

    /**
     * Stores the object's text so getJson returns it verbatim. It always returns false, and a null
     * obj keeps any text stored earlier.
     */
    public boolean parseJson(JSONObject obj) {
        if (obj != null) {
            this.mJson = obj.toString();
        }

        return false;
    }

    public void setJson(String mJson) {
        this.mJson = mJson;
    }
}
