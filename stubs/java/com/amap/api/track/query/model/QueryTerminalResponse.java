// Stand-in for the Amap terminal query answer.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse {
    private final long tid;

    public QueryTerminalResponse(long tid) {
        super(null);
        this.tid = tid;
    }

    public boolean isTerminalExist() { return tid > 0; }

    public long getTid() { return tid; }
}
