// Stand-in for the JPush client SDK's phone state listener: keeps the signal strength (dBm) in the collector.
package cn.jpush.android.a;

import android.telephony.PhoneStateListener;

class CellStateListener extends PhoneStateListener {
    private final CellCollector collector;

    CellStateListener(CellCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        collector.rssi = asu * 2 - 113;
    }
}
