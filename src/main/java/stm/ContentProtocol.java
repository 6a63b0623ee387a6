/*
 * Turns reply bytes into a Response and builds request and failure frames tagged with a request
 * id.
 */
package stm;

import java.util.Map;

interface ContentProtocol {
    Response parse(byte[] raw);
    byte[] build(byte[] content, Map<String,String> headers,long reqID);
    byte[] buildFailedMessage(String error, long reqID);
}
