// Stand-in for the face SDK's network environment: where the verification server is.
package com.dtf.face.network.model;

public class NetworkEnv {
    public String url;

    public NetworkEnv(String url) {
        this.url = url;
    }
}
