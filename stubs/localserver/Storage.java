// Stand-in for the backend's Amazon S3 bucket and image CDN (see LocalServer).
// S3, path-style: PUT /<bucket>/<key> stores the object (any signature accepted; aws-chunked bodies are
// decoded) and answers its MD5 as ETag; HEAD /<bucket> answers the bucket's region.
// CDN: the app uploads upload/<uid>_<name> and later shows O<name> (original) and T<name> (thumbnail)
// from folder <uid>, as the real backend derives them; GET /cdn/<uid>/O<name> or T<name> serves that object.
package localserver;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import server.ServerAPIConstants;

class Storage {

    static void register(LocalServer s) {
        final String bucket = "/" + ServerAPIConstants.S3_BUCKET;
        LocalServer.Handler s3 = new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                String key = c.path.length() > bucket.length() ? c.path.substring(bucket.length() + 1) : "";
                if (key.isEmpty()) {
                    c.responseHeaders().set("x-amz-bucket-region", "ap-northeast-2");
                    c.send(200, null, null);
                } else if (c.method.equals("PUT")) {
                    String sha = c.header("x-amz-content-sha256"), enc = c.header("Content-Encoding");
                    boolean chunked = (sha != null && sha.startsWith("STREAMING-")) || (enc != null && enc.contains("aws-chunked"));
                    byte[] data = chunked ? unchunk(c.body) : c.body;
                    c.state.objects.put(key, data);
                    StringBuilder md5 = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
                    c.responseHeaders().set("ETag", "\"" + md5 + "\"");
                    c.send(200, null, null);
                } else {
                    c.send(404, null, null);
                }
            }
        };
        s.route(bucket, s3);
        s.routePrefix(bucket + "/", s3);
        s.routePrefix("/cdn/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Call c) throws Exception {
                String[] parts = c.path.substring("/cdn/".length()).split("/");
                byte[] data = null;
                if (parts.length == 2 && parts[1].length() > 1 && "OT".indexOf(parts[1].charAt(0)) >= 0) {
                    data = c.state.objects.get("upload/" + parts[0] + "_" + parts[1].substring(1));
                }
                if (data == null) {
                    c.send(404, "text/plain", "no such image".getBytes("UTF-8"));
                } else {
                    boolean png = data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P';
                    c.send(200, png ? "image/png" : "image/jpeg", data);
                }
            }
        });
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... ending with size 0. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            String head = new String(in, i, eol - i);
            int semi = head.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? head : head.substring(0, semi)).trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
