/*
 * Parses a reply holding a status code and a pushMsgList array into PushMsg objects.
 */
package com.obdera.frame.jpush.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgResponse implements Serializable {

    private static final long serialVersionUID = 1861629493552228017L;

    private int code;
    /**
     * Starts empty, so getMsgList returns a list even before fromJson runs.
     */
    private ArrayList<PushMsg> msgList = new ArrayList<PushMsg>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<PushMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<PushMsg> msgList) {
        this.msgList = msgList;
    }

    /**
     * Replaces the list on each call, and a missing array leaves it empty. An element that is not
     * an object makes getJSONObject throw, which ends the loop at that element and keeps the
     * messages already added.
     */
    public void fromJson(JSONObject json) {

        try {
            this.code = json.optInt("code",0);
            msgList = new ArrayList<PushMsg>();
            JSONArray msgArray = json.optJSONArray("pushMsgList");
            int size = msgArray != null ? msgArray.length() : 0;
            if(msgArray!=null&& size>0){
                for(int i=0;i<size;i++){
                    PushMsg msg = new PushMsg();
                    JSONObject object = msgArray.getJSONObject(i);
                    msg.fromJson(object);
                    msgList.add(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
