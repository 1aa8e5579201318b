// Stand-in backend (not the product's code): one backend area, e.g. the privacy API or the OMS API.
// server.Backend asks each area in turn whether it serves a request; each keeps its own state.
package server;

import okhttp3.mockwebserver.MockResponse;

public interface Area {

    /** True when this area answers the request (usually decided by host and path). */
    boolean serves(Call call);

    /** The answer, computed from the request and the area's state. */
    MockResponse handle(Call call) throws Exception;
}
