// Stand-in for the iFlytek speech SDK's dictation callback: volume, results, events, errors and speech start/end.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult result, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();
}
