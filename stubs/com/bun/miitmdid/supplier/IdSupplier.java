/* Stand-in for the MSA device-id SDK's IdSupplier: hands out the device's OAID, VAID and AAID. */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
