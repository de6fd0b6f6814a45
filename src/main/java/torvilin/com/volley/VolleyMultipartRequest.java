/*
 * Builds a multipart/form-data body from the request's text parameters followed by its file parts
 * and hands the server's reply to the listener unparsed. One boundary, fixed when the request is
 * made, is written both into the Content-Type header and between the parts, so the two always
 * agree. Callers supply parts by overriding getParams and getByteData; with neither, the body is
 * only the closing delimiter.
 */
package torvilin.com.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() as text parts and getByteData() as file parts of a multipart/form-data body,
 * and hands the raw reply to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Read by both getBodyContentType and getBody, so it must not change after construction.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts by part name. None unless a caller overrides it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text parts are written before any file part; within each group the order is the map's
        // iteration order.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The value goes out as UTF-8 with no Content-Type line.
                writePart(out, "form-data; name=\"" + entry.getKey() + "\"", null,
                        entry.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // A part made without a mime type is sent as application/octet-stream.
                writePart(out, "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"",
                        part.type != null ? part.type : "application/octet-stream", part.content);
            }
        }
        // For boundary volley-42 and one parameter a=x the whole body is --volley-42, CRLF,
        // Content-Disposition: form-data; name="a", CRLF, CRLF, x, CRLF, then --volley-42-- and
        // CRLF.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private void writePart(ByteArrayOutputStream out, String disposition, String type, byte[] content) {
        // The empty line after the headers separates them from the content; the Content-Type line
        // appears only for file parts.
        write(out, "--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\n"
                + (type != null ? "Content-Type: " + type + "\r\n" : "") + "\r\n");
        out.write(content, 0, content.length);
        // This CRLF ends the content so that the next delimiter starts on its own line.
        write(out, "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The reply is delivered as is, with a cache entry taken from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and, when given, its mime type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content) {
            this(fileName, content, null);
        }

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
