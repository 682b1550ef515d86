// Stand-in for Alibaba CloudPush PushInitConfig, written from the app's calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public class PushInitConfig {
    final String appKey;

    private PushInitConfig(Builder builder) {
        appKey = builder.appKey;
    }

    public static class Builder {
        private String appKey;

        /** Accepted, as is appSecret; the in-memory service needs only the app key. */
        public Builder application(Application application) {
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public PushInitConfig build() {
            return new PushInitConfig(this);
        }
    }
}
