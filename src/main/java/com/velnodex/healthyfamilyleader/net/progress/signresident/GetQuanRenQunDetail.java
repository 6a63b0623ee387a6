/*
 * Declares an empty class in the signed-resident progress package.
 */
package com.velnodex.healthyfamilyleader.net.progress.signresident;

public class GetQuanRenQunDetail {
}
