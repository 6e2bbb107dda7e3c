/*
 * Stand-in for org.doubango.ngn.services.INgnVideoViewUpdater of the Doubango SIP stack, which
 * cannot be had here. SipEngine implements it and sets itself as NgnEngine.videoViewUpdater.
 */
package org.doubango.ngn.services;

import android.view.View;

public interface INgnVideoViewUpdater {

	public void forceReaddVideoView(View videoPreview);
}
