// Stand-in for the WeChat SDK: a shared image; well-formed when it has a URL or an existing local file.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(imageUrl) || (imagePath != null && new File(imagePath).isFile());
    }
}
