/*
 * Holds one shared public field: the organisation tree node name.
 */
package com.velnodex.healthyfamilyleader.model;

public class GlobalModel extends Model {
    public String orgTreeNodeName;
}
