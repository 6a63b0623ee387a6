/*
 * Wraps one item from the GetSubOrgInfo response and exposes its uid, name, avatar and address.
 */
package com.velnodex.healthyfamilyleader.entity;

import com.velnodex.healthyfamilyleader.net.GetSubOrgInfo;

public class UserInfo {

    private String uid;
    private String name;
    private String avatar;
    private String address;

    private GetSubOrgInfo.Response.Item _item;

    /**
     * Only a null item yields an empty string, and an item that is present but has a null uid
     * returns null, unlike the getters in Contacts.
     */
    public String getUid() {
        return _item != null ? _item.uid : "";
    }

    public UserInfo(GetSubOrgInfo.Response.Item item) {
        _item = item;
    }

    public String getName() {
        return _item != null ? _item.name : "";
    }

    public String getAvatar() {
        return _item != null ? _item.avatar : "";
    }

    public String getAddress() {
        return _item != null ? _item.address : "";
    }

}
