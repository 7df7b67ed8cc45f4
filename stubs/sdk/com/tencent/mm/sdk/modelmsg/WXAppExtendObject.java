// Stand-in for the WeChat SDK: shared app data; well-formed when it has ext info or file data.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public byte[] fileData;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(extInfo) || (fileData != null && fileData.length > 0);
    }
}
