// Stand-in for the Baidu location SDK: the options a LocationClient takes. The stand-in locates once
// from Android's last-known position, so mode, coordinate type and scan span change nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
