/*
 * Wraps one item from the GetNewsLetterBook response and exposes its uid, name and avatar,
 * returning an empty string for any null field.
 */
package com.velnodex.healthyfamilyleader.entity;

import com.velnodex.healthyfamilyleader.net.contact.GetNewsLetterBook;

@SuppressWarnings("WeakerAccess")
public class Contacts {
    private String uid;

    private String name;

    private String avatar;

    private GetNewsLetterBook.Response.Item _item;

    /**
     * The item must not be null, because every getter reads its fields without checking it.
     */
    public Contacts(GetNewsLetterBook.Response.Item item) {
        _item = item;
    }

    public String getUid() {
        return _item.uid != null ? _item.uid : "";
    }

    public String getName() {
        return _item.name != null ? _item.name : "";
    }

    public String getAvatar() {
        return _item.avatar != null ? _item.avatar : "";
    }

}
