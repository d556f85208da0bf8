/*
 * Declares keyed conversion between byte buffers and strings, both directions.
 */
package font.core;

public interface TextCipher {
    String decrypt(byte[] buffer, String key);

    byte[] encrypt(String glyphText, String seed);
}
