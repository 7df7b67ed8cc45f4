/*
 * Carries one share target's name, id, url, type and description as a serializable bean. It has no
 * JSON parsing, so its fields stay null or 0 until set.
 */
package com.obdera.frame.jpush.model;

import java.io.Serializable;

public class PushShareItem implements Serializable {

    /**
     * A fixed serial id keeps serialized instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 2173871580941490930L;

    private String shareName;
    private int shareId;
    private String shareUrl;
    private int shareType;
    private String shareDesc;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    /**
     * Static accessor for the serial id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
