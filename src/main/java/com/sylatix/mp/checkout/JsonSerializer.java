/*
 * Contract for turning any object into a JSON string, failing with JSONException.
 */
package com.sylatix.mp.checkout;

import org.json.JSONException;

interface JsonSerializer {

    public abstract  <T> String serialize(T t) throws JSONException;

}
