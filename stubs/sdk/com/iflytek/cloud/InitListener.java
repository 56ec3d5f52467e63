// Stand-in for the iFlytek speech SDK (not served): told when an engine is ready (0) or not.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
