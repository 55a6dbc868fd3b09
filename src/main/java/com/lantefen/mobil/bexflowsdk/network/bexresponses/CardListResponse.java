/*
 * Card-list envelope whose data field is typed as LoginReply, so callers read its payload through
 * that login domain type.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.login.LoginReply;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardListResponse extends BaseResponse {
    private LoginReply data;

    @ParcelConstructor
    public CardListResponse() {
    }

    public LoginReply getData() {
        return data;
    }

    public void setData(LoginReply data) {
        this.data = data;
    }
}
