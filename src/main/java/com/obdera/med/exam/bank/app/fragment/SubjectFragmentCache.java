package com.obdera.med.exam.bank.app.fragment;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one SubjectFragment per pager position for the life of the process until clearAll is
 * called.
 */
public class SubjectFragmentCache {

    private static final Map<Integer, SubjectFragment> fragments = new ConcurrentHashMap<>();

    /**
     * A later call for the same position returns the cached fragment and ignores the new
     * subjectId. The id goes into the arguments bundle, which the fragment reads in onCreate.
     */
    public static SubjectFragment getOrCreate(int position, String subjectId) {
        SubjectFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new SubjectFragment();
            Bundle args = new Bundle();
            args.putString("subjectId", subjectId);
            fragment.setArguments(args);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public static SubjectFragment getFragment(int position) {
        return fragments.get(position);
    }

    public static void clearAll() {
        fragments.clear();
    }
}
