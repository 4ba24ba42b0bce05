// Stand-in for the face SDK's upload settings.
package com.dtf.face.config;

public class Upload {
    public boolean encryptionDegrade;
}
