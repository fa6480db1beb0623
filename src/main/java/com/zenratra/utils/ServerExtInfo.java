/*
 * Walks the body field by field: each key varint gives a field number and a wire type. Field 1
 * fills code and field 2 fills message. Other varint or length-delimited fields are skipped.
 */
package com.zenratra.utils;

import java.nio.charset.StandardCharsets;

/**
 * The server's own error, sent as the body of a response marked X-Server-Ex: a protobuf message
 * with the code as field 1 (varint) and the message as field 2 (UTF-8 string).
 */
public class ServerExtInfo {
    private int code;
    private String message;

    public static ServerExtInfo parse(byte[] body) {
        ServerExtInfo info = new ServerExtInfo();
        // A one-element array lets readVarint move the shared cursor.
        int[] pos = {0};
        while (body != null && pos[0] < body.length) {
            long key = readVarint(body, pos);
            // The key is the field shifted left by 3, or'd with the wire type: 0x08 is field 1 as
            // a varint, and 0x12 is field 2 length-delimited.
            int field = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            if (wireType == 0) {
                long value = readVarint(body, pos);
                if (field == 1) {
                    info.code = (int) value;
                }
            } else if (wireType == 2) {
                int length = (int) readVarint(body, pos);
                if (field == 2) {
                    info.message = new String(body, pos[0], length, StandardCharsets.UTF_8);
                }
                pos[0] += length;
            } else {
                // Any other wire type ends parsing, and what was read so far is kept.
                break;
            }
        }
        return info;
    }

    private static long readVarint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0; pos[0] < data.length; shift += 7) {
            byte b = data[pos[0]++];
            // Each byte carries seven bits, low group first: 0xAC 0x02 gives 44 + 2·128 = 300.
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
