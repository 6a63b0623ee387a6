/*
 * The stand-in chat server's (stubs/standin/ChatServer) access to the stm protocol: reads request
 * frames (u32 length, then reqID | [u8 keyLen,key,u8 valLen,val]* | 0x00 | body) and builds the
 * replies and pushes with the package-private DefaultContentProtocol.
 */
package stm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ServerFraming {
    private static final DefaultContentProtocol PROTOCOL = new DefaultContentProtocol();

    public static final class Request {
        public long reqID;
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
    }

    /** Reads one length-prefixed request frame; throws at the end of the stream. */
    public static Request read(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 5) throw new IOException("bad frame length " + n);
        byte[] f = new byte[n];
        in.readFully(f);
        Request r = new Request();
        for (int i = 0; i < 4; i++) r.reqID = (r.reqID << 8) | (f[i] & 0xff);
        int o = 4;
        while (f[o] != 0) {
            int kl = f[o++] & 0xff;
            String k = new String(f, o, kl, StandardCharsets.UTF_8);
            o += kl;
            int vl = f[o++] & 0xff;
            r.headers.put(k, new String(f, o, vl, StandardCharsets.UTF_8));
            o += vl;
        }
        r.body = Arrays.copyOfRange(f, o + 1, n);
        return r;
    }

    /** Success reply: reqID | 0x00 | data. A push is a reply with reqID 0. */
    public static byte[] reply(byte[] data, long reqID) {
        return PROTOCOL.build(data, null, reqID);
    }

    /** Failure reply: reqID | 0x01 | UTF-8 text. */
    public static byte[] failure(String text, long reqID) {
        return PROTOCOL.buildFailedMessage(text, reqID);
    }

    public static void write(DataOutputStream out, byte[] message) throws IOException {
        out.writeInt(message.length);
        out.write(message);
        out.flush();
    }
}
