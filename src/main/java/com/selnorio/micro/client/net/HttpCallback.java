/*
 * Base for request callbacks; HttpRequester.get calls getResponseType to decide whether to parse
 * the body into a JSONObject before onSuccess.
 */
package com.selnorio.micro.client.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The result type is the type argument the subclass gives, String or JSONObject; String when it
 * cannot be read.
 */
public abstract class HttpCallback<T> {
    public boolean isPost;

    public abstract void onSuccess(T response);

    public abstract void onError(ExceptionHandle.ResponseThrowable exception);

    Type getResponseType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superclass).getActualTypeArguments();
            // Only the direct superclass is read: new HttpCallback<JSONObject>() {...} yields
            // JSONObject, while a raw subclass or an argument such as List<String>, which is not a
            // Class, yields String.
            if (args.length > 0 && args[0] instanceof Class) {
                return args[0];
            }
        }
        return String.class;
    }
}
