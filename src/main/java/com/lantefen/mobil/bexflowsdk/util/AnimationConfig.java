/*
 * Holds one mutable static animation duration that any caller can read or reassign.
 */
package com.lantefen.mobil.bexflowsdk.util;

public class AnimationConfig {
    public static long duration = 700L;
}
