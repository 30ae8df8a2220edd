/*
 * Wraps one shared Base64Encoder with static helpers that encode and decode byte arrays and
 * strings, either into a returned array or onto a caller's stream. The array-returning forms turn
 * IOException into RuntimeException, while the stream forms pass it through.
 */
package com.calterio.core.login.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64
{
    private static final Base64Encoder encoder = new Base64Encoder();

    public static byte[] decode(byte[] data)
    {
        // Pre-sizes the buffer to the decoded length: every 4 input characters yield at most 3
        // bytes, so 8 characters give 6.
        int len = data.length / 4 * 3;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(len);

        try
        {
            encoder.decode(data, 0, data.length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }

        return bOut.toByteArray();
    }

    public static byte[] encode(byte[] data)
    {
        // Rounds up to whole 3-byte groups, each producing 4 characters: 4 bytes give (4+2)/3 = 2
        // groups, so 8 characters.
        int len = (data.length + 2) / 3;
        len = len * 4;

        ByteArrayOutputStream bOut = new ByteArrayOutputStream(len);

        try
        {
            encoder.encode(data, 0, data.length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }

        return bOut.toByteArray();
    }

    public static String encodeString(String s)
    {
        try {
            // Returns null on any failure rather than throwing, so callers must check the result.
            return new String(encode(s.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decode(String data)
    {
        int len = data.length() / 4 * 3;

        ByteArrayOutputStream bOut = new ByteArrayOutputStream(len);

        try
        {
            encoder.decode(data, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }

        return bOut.toByteArray();
    }

    public static int encode(
            byte[]          data,
            OutputStream    out)
            throws IOException
    {
        return encoder.encode(data, 0, data.length, out);
    }

    public static int encode(
            byte[]          data,
            int             off,
            int             length,
            OutputStream    out)
            throws IOException
    {
        return encoder.encode(data, off, length, out);
    }

    public static int decode(
            String          data,
            OutputStream    out)
            throws IOException
    {
        return encoder.decode(data, out);
    }
}
