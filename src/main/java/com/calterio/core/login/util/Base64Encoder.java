/*
 * Thin stream wrapper over android.util.Base64: each method encodes or decodes in memory, writes
 * the whole result to out, and returns how many bytes it wrote.
 */
package com.calterio.core.login.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The standard Base64 alphabet with padding, no line breaks (android.util.Base64), written to a stream.
 */
class Base64Encoder {

    int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        return write(android.util.Base64.encode(data, off, length, android.util.Base64.NO_WRAP), out);
    }

    int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
        return write(android.util.Base64.decode(data, off, length, android.util.Base64.DEFAULT), out);
    }

    int decode(String data, OutputStream out) throws IOException {
        return write(android.util.Base64.decode(data, android.util.Base64.DEFAULT), out);
    }

    private static int write(byte[] bytes, OutputStream out) throws IOException {
        out.write(bytes);
        // Counts output bytes, not input bytes; encoding 5 bytes writes 8 characters (two groups
        // of 4, padded) and returns 8.
        return bytes.length;
    }
}
