/*
 * Hands out one shared BaseFragment per master type from a static concurrent map, building it on
 * the first request. Type 0 maps to the None variant, 1 to Base and 2 to Well, and repeated calls
 * for a type return the same instance.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import com.obdera.med.exam.bank.box.ui.BaseFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MasterFragmentFactory {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_BASE = 1;
    private static final int TYPE_WELL = 2;

    public final static Map<Integer, BaseFragment> fragments = new ConcurrentHashMap<Integer, BaseFragment>();

    public static BaseFragment create(int type) {
        BaseFragment fragment = fragments.get(type);
        if (fragment == null) {
            switch (type) {
                case TYPE_NONE:
                    fragment = new NoneMasterFragment();
                    break;
                case TYPE_BASE:
                    fragment = new BaseMasterFragment();
                    break;
                case TYPE_WELL:
                    fragment = new WellMasterFragment();
                    break;
                default:
                    break;
            }
            // Because the fragment is cached here, it is reused, along with any state it holds,
            // every later time this type is asked for.
            fragments.put(type, fragment);
        }
        return fragment;
    }
}
