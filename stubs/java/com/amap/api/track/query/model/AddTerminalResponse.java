// Stand-in for the Amap create-terminal answer.
package com.amap.api.track.query.model;

public class AddTerminalResponse extends BaseResponse {
    private final long tid;

    public AddTerminalResponse(long tid) {
        super(null);
        this.tid = tid;
    }

    public long getTid() { return tid; }
}
