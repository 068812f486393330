/*
 * Single-method callback through which the tasks hand a result string back to whoever started
 * them.
 */
package com.pelsarel.prepago.mini.utils;

public interface CallBackInterface {

    public void onCallBack(String tag);
}
