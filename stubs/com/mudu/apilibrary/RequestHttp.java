// Stand-in for the Mudu SDK's HTTP helper (com.mudu.apilibrary, Mudu cloud, not served): its result
// callback.
package com.mudu.apilibrary;

public class RequestHttp {
    public interface MDRequestCallback {
        void requestSuccess(String code, String response);

        void requestFailed(Exception e);
    }
}
