// Part of the MP server stand-in (stubs/): one service of the app's server, called with the JSON body
// that the app POSTs to MP_HOST + "<service name>.biz.ext" and answering the JSON reply.
package com.dorlaria.stub.server;

import com.google.gson.JsonObject;

public interface MpService {
    JsonObject handle(MpCall call);
}
