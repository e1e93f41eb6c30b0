// Stand-in for the passport sign-in SDK: marker for the token-login API given to Passport.addHttpApi.
package com.iqiyi.passportsdk.interflow.api;

public interface IInterflowApi {
}
