/*
 * Performs one blocking HTTP POST for a Request and hands the status and raw body to a parser. The
 * caller's headers go on first, then Content-Type is forced to JSON, the body is written, and the
 * reply is read fully into memory, gunzipped when the server marks it gzip. The stream and
 * connection are released in finally, whether parsing succeeds or throws.
 */
package cn.alletia.nga.shell.net;

import cn.alletia.nga.shell.util.IoUtils;
import cn.alletia.nga.shell.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP 传输: POST 请求体,读取(gzip)应答
 */
public class DefaultTransport {

    /**
     * 15 seconds, used for both connect and read.
     */
    private static final int TIMEOUT = 15000;

    public Result execute(Request request, Result.Parser parser) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        InputStream in = null;
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Set after the caller's headers, so it overrides any Content-Type they supplied.
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(request.getBody());
            out.close();

            int code = conn.getResponseCode();
            in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                // Checks the response's encoding header, so only compressed replies are wrapped.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                StreamUtils.copyLarge(in, body);
            }
            // The parser gets the raw status even for errors and decides what counts as failure.
            return parser.parse(code, body.toByteArray());
        } finally {
            IoUtils.closeQuietly(in);
            // Runs after the stream is closed, freeing the connection on every path.
            conn.disconnect();
        }
    }
}
