/*
 * Declares string and boolean reads and writes by key, plus removal, so callers do not depend on
 * one storage backend.
 */
package com.sylatix.mp.checkout;

/**
 * Generic interface for storage
 */
interface KeyValueStore {

    public String getString(String key);

    public void putString(String key, String value);

    public void putBoolean(String key, boolean value);

    public boolean getBoolean(String key);

    public void remove(String key);

}
