/*
 * Orders organisation tree nodes so a node whose adcode equals the one given at construction comes
 * first; every other pair compares equal, so a stable sort keeps their order.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;

import java.util.Comparator;

public class OrgTreeNodeComparator implements Comparator<OrgTreeNode> {
    private String myAdcode;

    @Override
    public int compare(OrgTreeNode o1, OrgTreeNode o2) {
        int i = 0;
        if (o1.getAdcode().equals(myAdcode)) {
            i = -1;
        } else if (o2.getAdcode().equals(myAdcode)) {
            i = 1;
        } else if (o1.getAdcode().equals(o2.getAdcode())) {
        }
        return i;
    }

    public OrgTreeNodeComparator(String myAdcode) {
        this.myAdcode = myAdcode;
    }
}
