/*
 * Stand-in for the Bmob SDK's query callback, called on the main thread.
 */
package cn.bmob.v3.listener;

import java.util.List;

public interface FindListener<T> {
    void onSuccess(List<T> object);

    void onError(int code, String msg);
}
