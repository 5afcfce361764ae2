package com.seldarel.commonlib.utils.ex

/**
 * 按分隔符拆分，空串得到空列表，空片段被丢掉（"a##b" 按 "#" 得到 [a, b]）
 */
fun String.smartSplit(delimiter: String): List<String> {
    if (isEmpty()) return emptyList()
    // The delimiter is matched literally, not as a regular expression.
    return split(delimiter).filter { it.isNotEmpty() }
}
