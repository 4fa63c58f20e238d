/*
 * Holds one MyListener and forwards each doSomething string to its update method. Until a listener
 * is set, calls do nothing.
 */
package com.ef.service.engineer.activity.util;

public class OpterListener {
    private MyListener mListener;

    //setListener函数的参数就是一个实现了MyListener接口的类的实例
    public void setListener(MyListener listener)
    {
        // Replaces any previous listener; only one is held at a time.
        mListener = listener;
    }

    //在需要的地方调用，实际上是调用了实现MyListener接口的类中的update
    public void doSomething(String response)
    {
        if(mListener != null)
        {
            mListener.update(response);
        }
    }
}
