// Stand-in for the speech SDK's InitListener (com.iflytek.cloud): receives the engine's init status.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
