// Stand-in for the face SDK's navigation page; nothing reads a member of it.
package com.dtf.face.config;

public class NavigatePage {
}
