// Stand-in for the Umeng feedback SDK SyncListener: told which user replies were sent and which developer replies came in (not the vendor's code).
package com.umeng.fb;

import java.util.List;

import com.umeng.fb.model.Reply;

public interface SyncListener {
    void onSendUserReply(List<Reply> replies);

    void onReceiveDevReply(List<Reply> replies);
}
