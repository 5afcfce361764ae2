/* Stand-in for the Luban image compressor's OnRenameListener (an image compression helper): names the compressed file. */
package top.zibin.luban;

public interface OnRenameListener {

    /** File name, inside the target directory, for the compressed copy of filePath. */
    String rename(String filePath);
}
