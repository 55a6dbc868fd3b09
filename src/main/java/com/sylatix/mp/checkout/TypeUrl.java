/*
 * Holds a type and URL pair read from JSON, ordered only by the first character of type.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

final class TypeUrl implements Comparable
{
    @SerializedName(name = "type")
    String type;
    @SerializedName(name = "url")
    String url;


    @Override
    public final int compareTo(@NonNull Object other) {
        return type.charAt(0) - ((TypeUrl) other).type.charAt(0);
    }
}
