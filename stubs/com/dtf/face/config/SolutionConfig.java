// Stand-in for the face SDK's solution config.
package com.dtf.face.config;

public class SolutionConfig {
    public NavigatePage navi;
}
