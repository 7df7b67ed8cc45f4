/*
 * Holds one cell's identifiers and renders them as text through a format string. toJsonArray
 * parses that text into a one-element JSON array. CellCollector fills a record through the setters
 * and reads it back via toString, toJsonArray and getCellId.
 */
package cn.jpush.android.a;

import cn.jpush.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
    /**
     * Receives seven arguments in the order cellId, mcc, networkId, systemId, type, latitude,
     * longitude. Callers parse the result as a JSON object, so any change must keep that argument
     * order and produce valid JSON text.
     */
    private static final String FORMAT;

    static {
        FORMAT = decode("");
    }

    private int cellId;
    /**
     * No method assigns latitude or longitude, so both are formatted as 0.0.
     */
    private double latitude;
    private double longitude;
    private int mcc;
    private int networkId;
    private int systemId;
    private String type;

    // Each char is XORed with a rotating five-value key.
    private static String decode(String paramString) {
        char[] arrayOfChar = paramString.toCharArray();
        for (int i = 0; i < arrayOfChar.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 77;
                    break;
            }
            arrayOfChar[i] = (char) (key ^ arrayOfChar[i]);
        }
        return new String(arrayOfChar).intern();
    }

    public final int getCellId() {
        return this.cellId;
    }

    public final void setCellId(int paramInt) {
        this.cellId = paramInt;
    }

    public final void setType(String paramString) {
        this.type = paramString;
    }

    /**
     * Returns null rather than an empty array or an exception when the text from toString cannot
     * be parsed.
     */
    public final JSONArray toJsonArray() {
        JSONArray localJSONArray = new JSONArray();
        try {
            localJSONArray.put(new JSONObject(toString()));
            return localJSONArray;
        } catch (JSONException localJSONException) {
            CellRecord.class.getSimpleName();
            localJSONException.getMessage();
            DebugLog.e();
        }
        return null;
    }

    public final void setMcc(int paramInt) {
        this.mcc = paramInt;
    }

    public final void setSystemId(int paramInt) {
        this.systemId = paramInt;
    }

    public final void setNetworkId(int paramInt) {
        this.networkId = paramInt;
    }

    @Override
    public String toString() {
        String str = "";
        try {
            // Any formatting exception, such as FORMAT not matching the seven arguments, makes
            // this return an empty string instead of throwing.
            return String.format(FORMAT, new Object[]{Integer.valueOf(this.cellId), Integer.valueOf(this.mcc), Integer.valueOf(this.networkId), Integer.valueOf(this.systemId), this.type, Double.valueOf(this.latitude), Double.valueOf(this.longitude)});
        } catch (Exception localException) {
            return str;
        }
    }
}
