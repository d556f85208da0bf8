/*
 * Holds a response body's content type string, declared length and byte source, and returns them
 * as given.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class RealResponseBody extends ResponseBody {
  private final String contentType;
  private final long contentLengthBytes;
  private final BufferedSource source;

  public RealResponseBody(String contentType, long contentLengthBytes, BufferedSource source) {
    this.contentType = contentType;
    this.contentLengthBytes = contentLengthBytes;
    this.source = source;
  }

  @Override
  public MediaType contentType() {
    // Parses the stored string on every call, and a null string yields a null MediaType.
    return contentType != null ? MediaType.parse(contentType) : null;
  }

  @Override
  public long contentLength() {
    return contentLengthBytes;
  }

  @Override
  public BufferedSource source() {
    return source;
  }
}
