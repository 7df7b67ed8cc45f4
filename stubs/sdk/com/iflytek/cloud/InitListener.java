// Stand-in for the iFlytek speech SDK's init callback: told the init result code.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
