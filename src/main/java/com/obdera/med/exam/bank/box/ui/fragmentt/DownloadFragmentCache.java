/*
 * Keeps one DownloadFragment per integer type in a static concurrent map that lives as long as the
 * process. getOrCreate builds the fragment on first request and puts marjorId into its arguments,
 * so the id from the first call for a type sticks. Later calls return that same instance until
 * clear empties the map.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadFragmentCache {

    private static final Map<Integer, DownloadFragment> fragments = new ConcurrentHashMap<Integer, DownloadFragment>();

    public static DownloadFragment getOrCreate(int type,String marjorId) {
        DownloadFragment fragment = fragments.get(type);
        if (fragment == null) {
            fragment= new DownloadFragment();
            Bundle bundle=new Bundle();
            bundle.putString("marjorId",marjorId);
            fragment.setArguments(bundle);
            fragments.put(type, fragment);
        }
        return fragment;
    }

    public static DownloadFragment get(int type){
        return fragments.get(type);
    }

    public static void clear(){
        fragments.clear();
    }
}
