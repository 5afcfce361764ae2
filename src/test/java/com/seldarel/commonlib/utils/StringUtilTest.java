/*
 * Checks StringUtil's list joining and its string-to-file write and read helpers. The
 * TemporaryFolder rule gives each test a fresh directory that is deleted when the test ends.
 */
package com.seldarel.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splitJointListJoinsWithTheSeparator() {
        assertEquals("a#b#c", StringUtil.splitJointList("#", Arrays.asList("a", "b", "c")));
        assertEquals("", StringUtil.splitJointList(",", Collections.emptyList()));
        // A null list joins to the empty string, just like an empty list.
        assertEquals("", StringUtil.splitJointList(",", null));
    }

    @Test
    public void fileWrittenFromStringReadsBackAndMissingFileReadsNull() {
        // The device id file lives in a directory that may not exist yet.
        File file = new File(tmp.getRoot(), "dir/uuid");
        // Reading a file that does not exist yet gives null, not an empty string.
        assertNull(StringUtil.readFile2String(file));

        assertTrue(StringUtil.writeFileFromString(file, "设备-1"));
        // The second write replaces the file's content instead of appending, so only the last
        // value reads back.
        assertTrue(StringUtil.writeFileFromString(file, "设备-2"));
        assertEquals("设备-2", StringUtil.readFile2String(file));
    }
}
