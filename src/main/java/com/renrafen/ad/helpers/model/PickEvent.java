/*
 * Carries one pick result: a video flag fixed at construction, plus a mutable callback id, file
 * and handled flag.
 */
package com.renrafen.ad.helpers.model;

import java.io.File;

public class PickEvent {

	public final boolean isVideo;
	public String mCallbackID;
    public File mFile;
    public boolean isHandled = false;

	public PickEvent(final boolean isVideo) {
		this.isVideo = isVideo;
	}
}
