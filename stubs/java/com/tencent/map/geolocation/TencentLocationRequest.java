// Stand-in for the Tencent location SDK's TencentLocationRequest: how often fixes are wanted.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000L;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "TencentLocationRequest{interval=" + interval + "ms}";
    }
}
