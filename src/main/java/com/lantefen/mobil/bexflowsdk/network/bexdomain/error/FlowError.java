/*
 * Describes a failed flow step as a status, an error message and three flags, with a constructor
 * for each common case. Only the status, the message and vposFailed have getters.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.error;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class FlowError {
    private String status;
    private String error;
    //ticket bazlı hatalarda kullanılacak
    private boolean ticketStatusException;
    private boolean vposFailed;
    private boolean businessException;

    /**
     * Used by Parceler. Everything is left unset, so status and error are null and all flags are
     * false.
     */
    @ParcelConstructor
    public FlowError() {
    }

    public FlowError(String status, String error, boolean vposFailed) {
        this.status = status;
        this.error = error;
        this.ticketStatusException = false;
        this.businessException = false;
        this.vposFailed = vposFailed;
    }

    /**
     * Status is fixed to "fail" and every flag ends up false, since vposFailed keeps its default.
     */
    public FlowError(String error) {
        this.status = "fail";
        this.error = error;
        this.ticketStatusException = false;
        this.businessException = false;
    }

    public FlowError(String status, String error, boolean ticketStatusException, boolean businessException, boolean vposFailed) {
        this.status = status;
        this.error = error;
        this.ticketStatusException = ticketStatusException;
        this.businessException = businessException;
        this.vposFailed = vposFailed;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public boolean isVposFailed() {
        return vposFailed;
    }
}
