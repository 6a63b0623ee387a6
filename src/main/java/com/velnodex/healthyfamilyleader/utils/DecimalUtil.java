/*
 * Formats floats with a fixed number of decimals, counts in units of ten thousand, and fractions
 * as percentages, all through one shared NumberFormat.
 */
package com.velnodex.healthyfamilyleader.utils;

import java.text.NumberFormat;

public class DecimalUtil {
    private static NumberFormat sNumberFormat = NumberFormat.getNumberInstance();
    public static String getN(float f,int n){
        sNumberFormat.setMaximumFractionDigits(n);
        sNumberFormat.setMinimumFractionDigits(n);
        return sNumberFormat.format(f);
    }

    public static String getPopulation(long p){
        String pS = "";
        if(p<1e4){
            pS += p;
        }else{
            // Values of 10000 and above are divided by 10000 with one decimal, e.g. 25000 gives
            // 2.5 plus the suffix.
            String pW = getN(p*1f / 1e4f, 1);
            pS += (pW+"万");
        }
        return pS;
    }

    public static String getPopulationProportion(float f){
        // A fraction of 0.1234 gives 12.3%.
        return getN(f * 100, 1)+"%";
    }
}
