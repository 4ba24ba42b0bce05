// Stand-in for the face SDK's wish config; nothing reads a member of it.
package com.dtf.face.config;

public class WishConfig {
}
