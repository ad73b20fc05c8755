/*
 * Bundles a VideoView with three public flags, all starting false: prepared, unloaded and
 * play-on-prepare.
 */
package com.renrafen.ad.helpers.model;

import android.widget.VideoView;

public class VideoItem {

	public boolean isPrepared = false;
	public boolean isUnloaded = false;
	public boolean isPlayOnPrepare = false;
    public VideoView view;
}
