// Part of the MP server stand-in (stubs/): the services of one part of the app (CoreServices, ...).
// Each part's class is listed in META-INF/services/com.dorlaria.stub.server.MpServices and MpServer
// loads them all with java.util.ServiceLoader.
package com.dorlaria.stub.server;

public interface MpServices {
    void register(MpServer server);
}
