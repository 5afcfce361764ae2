/*
 * Calls the Kotlin top-level smartSplit through its generated StringExtensionKt class and checks
 * three things: empty pieces are dropped, so "a##b#" yields two items; "|" and "###" are taken
 * literally; empty input gives an empty list.
 */
package com.seldarel.commonlib.utils.ex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringExtensionTest {

    @Test
    public void smartSplitDropsEmptyPiecesAndTakesTheDelimiterLiterally() {
        assertEquals(Arrays.asList("a", "b"), StringExtensionKt.smartSplit("a##b#", "#"));
        assertEquals(Arrays.asList("110000", "120000"), StringExtensionKt.smartSplit("110000|120000", "|"));
        assertEquals(Arrays.asList("路", "号"), StringExtensionKt.smartSplit("路###号", "###"));
        assertEquals(Collections.emptyList(), StringExtensionKt.smartSplit("", ","));
    }
}
