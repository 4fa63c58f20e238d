// Stand-in for the web host's IFrameView (io.dcloud.common.DHInterface): the frame holding a page.
package io.dcloud.common.DHInterface;

public interface IFrameView {
    IApp obtainApp();
}
