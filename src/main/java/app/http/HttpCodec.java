package app.http;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

import okio.Sink;

  /** Encodes HTTP requests and decodes HTTP responses. */
  public interface HttpCodec {
    /** Returns a sink where the request body can be streamed. */
    Sink createRequestBody(Request request, long contentLength);

    /** Writes the request headers. */
    void writeRequestHeaders(Request request) throws IOException;

    /** Flush the request. */
    void flushRequest();

    /** Finish the request. */
    void finishRequest();

    /**
     * Parses a response header.
     *
     * @param expectContinue true to return null if this is an intermediate response with a "100"
     *     response code.
     */
    Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException, StreamResetException;

    /** Returns a stream that reads the response body. */
    ResponseBody openResponseBody(Response response);
  }
