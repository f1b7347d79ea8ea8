package com.tencent.ysdk.shell;

/** The same callback as {@link ResponseCallback}, under the name some files use. */
public interface RequestCallback<T> extends ResponseCallback<T> {
}
