/* Stand-in for the Luban image compressor's OnCompressListener (an image compression helper): progress of one compression, on the main thread. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
