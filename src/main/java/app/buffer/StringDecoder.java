/*
 * Copies length bytes from an absolute offset with get(int), so the buffer's position is left
 * unchanged, and decodes them as UTF-8; callers share one instance.
 */
package app.buffer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Decodes the UTF-8 strings of a FlatBuffers table.
 */
public class StringDecoder {

    private static final StringDecoder INSTANCE = new StringDecoder();

    public static StringDecoder getInstance() {
        return INSTANCE;
    }

    public String decode(ByteBuffer buffer, int offset, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = buffer.get(offset + i);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
