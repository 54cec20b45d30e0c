/*
 * Stand-in for the Bmob SDK's save callback, called on the main thread.
 */
package cn.bmob.v3.listener;

public interface SaveListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
