/*
 * Removes the current org tree node name, and everything before it, from an org name; e.g. with
 * self name B, ABC becomes C.
 */
package com.velnodex.healthyfamilyleader.utils;

import com.velnodex.healthyfamilyleader.model.GlobalModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

public class ProjectUniqueUtil {

    public static String subOrgName(String orgName) {
        // If the self name is null, or the org name does not contain it, the org name is returned
        // unchanged.
        if(getSelfName()==null)return orgName;
        if(orgName==null)return null;
        int i = orgName.indexOf(getSelfName());
        if(i==-1)return orgName;
        return orgName.substring(i+getSelfName().length(), orgName.length());
    }

    private static String getSelfName(){
        GlobalModel gm = ModelFactory.getInstance(GlobalModel.class);
        return gm.orgTreeNodeName;
    }
}
