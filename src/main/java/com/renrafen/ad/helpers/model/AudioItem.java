/*
 * Bundles a MediaPlayer with three public flags, all starting false: prepared, unloaded and
 * play-on-prepare.
 */
package com.renrafen.ad.helpers.model;

import android.media.MediaPlayer;

public class AudioItem {

	public boolean isPrepared = false;
	public boolean isUnloaded = false;
	public boolean isPlayOnPrepare = false;
    public MediaPlayer mediaPlayer;
}
