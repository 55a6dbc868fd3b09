/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.sylatix.mp.checkout;

interface Marker {
}
