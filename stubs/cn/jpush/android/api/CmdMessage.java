/* Stand-in for the JPush SDK's CmdMessage: result of a push command; never produced here. */
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {

    public int errorCode;
    public String msg;
    public Bundle extra;
}
