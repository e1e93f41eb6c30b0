// Stand-in for the passport sign-in SDK: a client that does nothing.
package com.iqiyi.passportsdk.external.empty;

import com.iqiyi.passportsdk.external.PassportConfig;

public class EmptyImplClient implements PassportConfig.Client {
}
