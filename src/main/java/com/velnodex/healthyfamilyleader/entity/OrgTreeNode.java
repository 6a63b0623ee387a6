/*
 * Read-only view over one GetOrgTreeNodes item that passes its adcode and name through unchanged,
 * so either may be null.
 */
package com.velnodex.healthyfamilyleader.entity;

import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;

public class OrgTreeNode {
    private String name;
    private String adcode;

    private GetOrgTreeNodes.Response.Item _item;

    public OrgTreeNode(GetOrgTreeNodes.Response.Item item) {
        _item = item;
    }

    public String getAdcode() {
        return _item.adcode;
    }

    public String getName() {
        return _item.name;
    }

    /**
     * Returns the item's name, so converting a node to a string shows its name, or null when the
     * item has none.
     */
    @Override
    public String toString() {
        return getName();
    }
}
