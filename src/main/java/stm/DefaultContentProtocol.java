/*
 * Encodes requests and failure replies into byte frames and decodes replies. Each frame starts
 * with a 4-byte big-endian request id. A request is the id, length-prefixed UTF-8 header pairs, a
 * zero byte, then the body. A reply is the id, one status byte (0 means success) and the payload.
 * buildFailedMessage writes the reply form with status 1, so parse reads it back as Failed with
 * the error text as data.
 */
package stm;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

class DefaultContentProtocol implements ContentProtocol {
    @Override
    public Response parse(byte[] raw) {
        Response ret = new Response();
        ret.reqID = 0;
        // Needs at least 5 bytes; a shorter array throws ArrayIndexOutOfBoundsException. Example:
        // 00 00 01 02 00 41 gives reqID 1*256+2 = 258, status Success and data {0x41}.
        int offset = 0;
        // The & 0xff keeps a byte such as -1 as 255 instead of sign-extending it into the id.
        for (int i=0;i<4;++i)
            ret.reqID = (ret.reqID << 8) + ((int)raw[offset++] & 0xff);
        ret.status = raw[offset++]==0?Response.Status.Success: Response.Status.Failed;
        // With exactly 5 bytes, data is left as Response initialises it.
        if (raw.length > offset)
            try
            {
                ret.data = Arrays.copyOfRange(raw,offset,raw.length);
            }catch (Exception ex){
                ret.data = null;
            }
        return ret;
    }

    @Override
    public byte[] build(byte[] content, Map<String,String> headers,long reqID) {
        //首先判断字节数
        int bodyLength =0;
        if ((content != null))
            bodyLength += content.length;
        // The first pass only sizes the array. The second pass writes it and must see the same
        // entries.
        int bytesCount = 4 + 1 + bodyLength;//reqID(4) + header terminator(1) + bodyLength
        if (headers != null){
            for (Map.Entry<String,String> test : headers.entrySet()){
                byte[] key = null;
                byte[] value = null;
                try
                {
                     key = test.getKey().getBytes("UTF-8");
                     value = test.getValue().getBytes("UTF-8");
                }catch (java.io.UnsupportedEncodingException e){
                    return null;
                }
                // Each length is stored in one byte, so a key or value over 255 UTF-8 bytes makes
                // the whole build return null. A null key or value throws NullPointerException.
                if (key.length > 255 || value.length > 255)
                    return null;
                // Example: header a=bc with a 3-byte body gives 4 + 1 + 3 + (1+1+1+2) = 13 bytes.
                bytesCount += 1 + key.length + 1 + value.length;
            }
        }

        byte[] ret = new byte[bytesCount];

        int offset = 0;
        // Only the low 32 bits of reqID are written, most significant byte first.
        ret[offset++] = (byte)((reqID & 0xff000000)>>24);
        ret[offset++] = (byte)((reqID & 0x00ff0000)>>16);
        ret[offset++] = (byte)((reqID & 0x0000ff00)>>8);
        ret[offset++] = (byte)(reqID & 0x000000ff);

        byte[] key;
        byte[] value;
        if (headers != null){
            for (Map.Entry<String,String> test : headers.entrySet()){
                try
                {
                    key = test.getKey().getBytes("UTF-8");
                    value = test.getValue().getBytes("UTF-8");
                }catch (java.io.UnsupportedEncodingException e){
                    return null;
                }
                if (key.length > 255 || value.length > 255)
                    return null;
                // Lengths up to 255 are stored as signed bytes (255 becomes -1), so readers must
                // treat them as unsigned.
                ret[offset++] = (byte)key.length;
                System.arraycopy(key,0,ret, offset,key.length);
                offset += key.length;
                ret[offset++] = (byte)value.length;
                System.arraycopy(value,0,ret,offset,value.length);
                offset += value.length;
            }
        }
        // The zero terminator ends the header list. The body follows with no length field and runs
        // to the end of the array.
        ret[offset++] = 0;
        if (content != null)
            System.arraycopy(content, 0, ret, offset, content.length);
        return ret;
    }

    @Override
    public byte[] buildFailedMessage(String error, long reqID) {
        byte[] content;
        try{
            content = error.getBytes("UTF-8");
        }catch (UnsupportedEncodingException e){
            content = new byte[0];
        }

        byte[] ret = new byte[4 + 1 + content.length];

        // The text goes after the 5-byte id-and-status prefix, which is filled in below.
        System.arraycopy(content, 0,ret, 5, content.length);
        int offset = 0;
        ret[offset++] = (byte)((reqID & 0xff000000)>>24);
        ret[offset++] = (byte)((reqID & 0x00ff0000)>>16);
        ret[offset++] = (byte)((reqID & 0x0000ff00)>>8);
        ret[offset++] = (byte)(reqID & 0x000000ff);

        // Status 1 is nonzero, which parse maps to Failed.
        ret[offset++] = 1;


        return ret;
    }
}
