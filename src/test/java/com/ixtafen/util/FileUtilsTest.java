/*
 * Plain JUnit tests check that FileUtils.copyFile copies a file byte for byte, and that
 * OptList.opt returns null for an index outside the list.
 */
package com.ixtafen.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyFileCopiesEveryByteOverSeveralBuffers() throws Exception {
        // Bytes follow the pattern i*7 cut to a byte, so a skipped or repeated chunk shows as a
        // mismatch; for example, index 40 gives 280, stored as 24.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        // The destination "b" does not exist yet; copyFile must create it.
        File from = tmp.newFile("a"), to = new File(tmp.getRoot(), "b");
        Files.write(from.toPath(), data);
        FileUtils.copyFile(from.getPath(), to.getPath());
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
    }

    @Test
    public void optGivesNullPastEitherEnd() {
        OptList<String> list = new OptList<>(Arrays.asList("a", "b"));
        assertEquals("a", list.opt(0));
        assertEquals("b", list.opt(1));
        assertNull(list.opt(2));
        // A negative index also gives null, not an exception.
        assertNull(list.opt(-1));
    }
}
