package com.teldarix.baselibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {
    /**
     * The rest of the stream as UTF-8 text; the caller closes the stream.
     */
    public static String read(InputStream in) throws IOException {
        // An empty stream gives an empty string.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Decoding once at the end keeps multibyte characters that were split across 4096-byte
        // reads intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
