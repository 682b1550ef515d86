// Stand-in for XUpdate's _XUpdate, written from the app's calls: reports an update error to the failure listener.
package com.xuexiang.xupdate;

import com.xuexiang.xupdate.entity.UpdateError;

public class _XUpdate {

    public static void onUpdateError(int code, String message) {
        // Requires a failure listener; XUpdate has a default.
        XUpdate.get().failureListener.onFailure(new UpdateError(code, message));
    }
}
