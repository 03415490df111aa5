/*
 * Part of the stand-in back end (see StubServer): one endpoint. The result is sent back as the
 * answer: a Reply as it is, a byte[] as application/octet-stream, a String as text/html, null as a
 * 404, and anything else (Map, List, JsonObject, bean) as JSON made by Gson with HTTP 200.
 */
package server;

public interface Handler {
    Object handle(Req r) throws Exception;
}
