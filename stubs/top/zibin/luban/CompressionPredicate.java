/* Stand-in for the Luban image compressor's CompressionPredicate (an image compression helper): decides which files get compressed. */
package top.zibin.luban;

public interface CompressionPredicate {

    /** True to compress the file at path; false hands it back unchanged. */
    boolean apply(String path);
}
