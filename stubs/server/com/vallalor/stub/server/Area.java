package com.vallalor.stub.server;

/** One area of the back-end stand-in: registers its paths on the router. Found by StubServer. */
public interface Area {
    void register(Router router, Store store);
}
