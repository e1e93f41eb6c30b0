// Stand-in for the passport sign-in SDK: the configuration built by the app at start-up.
package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.http.IHttpProxy;

public final class PassportConfig {

    /** The client that hears about logins and logouts; the app passes a do-nothing one. */
    public interface Client {
    }

    private final ConstantsGetter getter;
    private final IHttpProxy httpProxy;
    private final UserCache cache;
    private final Client client;
    private final Object baseCore;

    private PassportConfig(Builder builder) {
        getter = builder.getter;
        httpProxy = builder.httpProxy;
        cache = builder.cache;
        client = builder.client;
        baseCore = builder.baseCore;
    }

    public ConstantsGetter getGetter() {
        return getter;
    }

    public IHttpProxy getHttpProxy() {
        return httpProxy;
    }

    public UserCache getCache() {
        return cache;
    }

    public static final class Builder {
        private ConstantsGetter getter;
        private IHttpProxy httpProxy;
        private UserCache cache;
        private Client client;
        private Object baseCore;

        public Builder setGetter(ConstantsGetter getter) {
            this.getter = getter;
            return this;
        }

        public Builder setHttpProxy(IHttpProxy httpProxy) {
            this.httpProxy = httpProxy;
            return this;
        }

        public Builder setCache(UserCache cache) {
            this.cache = cache;
            return this;
        }

        public Builder setClient(Client client) {
            this.client = client;
            return this;
        }

        public Builder setBaseCore(Object baseCore) {
            this.baseCore = baseCore;
            return this;
        }

        public PassportConfig build() {
            return new PassportConfig(this);
        }
    }
}
