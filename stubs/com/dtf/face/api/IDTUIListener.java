// Stand-in for the face SDK's UI listener type.
package com.dtf.face.api;

public interface IDTUIListener {
}
