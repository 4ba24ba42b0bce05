// Stand-in for the face SDK's loading fragment type.
package com.dtf.face.api;

public interface IDTLoadingFragment {
}
