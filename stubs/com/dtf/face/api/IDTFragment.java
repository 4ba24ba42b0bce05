// Stand-in for the face SDK's fragment type.
package com.dtf.face.api;

public interface IDTFragment {
}
