// Stand-in for the WeChat SDK: shared music; well-formed when it has a URL.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(musicUrl);
    }
}
