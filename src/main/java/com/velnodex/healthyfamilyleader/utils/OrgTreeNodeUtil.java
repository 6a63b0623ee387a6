/*
 * Chooses a suffix character from the trailing zeros of xzqh: four zeros, two zeros, or neither.
 */
package com.velnodex.healthyfamilyleader.utils;

public class OrgTreeNodeUtil {
    public static char  getOrgTreeNodeSuffix(String xzqh){
        return xzqh.endsWith("0000")?'省':xzqh.endsWith("00")?'市':'区';
    }
}
