/*
 * Copies one file to another path with byte streams and reports success as a boolean.
 */
package com.ixtafen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件复制，已封装好了IO异常，直接用就OK了
 */
public class FileUtils {


    /**
     * IO errors are printed, never thrown; a failed copy returns false and may leave a partial
     * target file.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // The source is opened first, so a missing source fails before the target is created
            // or truncated.
            fis = new FileInputStream(new File(sourcePath));
            fos = new FileOutputStream(new File(targetPath));
            byte[] bytes = new byte[1024];
            int c;
            // read returns the count of bytes filled, so only the first c bytes of the 1024-byte
            // buffer are written; -1 marks end of file.
            while ((c = fis.read(bytes)) != -1) {
                fos.write(bytes, 0, c);
                fos.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed in its own try, so a failed close on one still lets the other
            // close; close errors are dropped.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {

                }
            }
        }
    }
}
