/*
 * Pairs a group name with a list of PushShareItem entries.
 */
package com.obdera.frame.jpush.model;

import java.util.List;

public class PushGroup {

    private String groupName;
    private List<PushShareItem> items;

}
