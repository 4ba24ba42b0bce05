// Stand-in for the face SDK's protocol, as the server sends it.
package com.dtf.face.config;

public class Protocol {
    public ProtocolContent protocolContent;
}
