/*
 * Pairs two BaseData objects under the names left and right. Unlike BaseData it is not
 * Serializable, so Java serialization of it fails while Parceler can still carry it.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.register;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterData {
    private BaseData left;
    private BaseData right;

    @ParcelConstructor
    public RegisterData() {
    }

    public BaseData getLeft() {
        return left;
    }

    public BaseData getRight() {
        return right;
    }

    public void setLeft(BaseData left) {
        this.left = left;
    }

    public void setRight(BaseData right) {
        this.right = right;
    }
}
