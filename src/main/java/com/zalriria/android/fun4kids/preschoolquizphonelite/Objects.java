/*
 * Holds the three resource ids of one quiz word; only the word id is turned into text, through the
 * Resources passed in, while picture and sound ids go out raw.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.res.Resources;

/**
 * One quiz word: its string, its picture and its spoken sound.
 */
public class Objects {
	private final int wordId;
	private final int imageId;
	private final int soundId;

	public Objects(final int wordId, final int imageId, final int soundId) {
		this.wordId = wordId;
		this.imageId = imageId;
		this.soundId = soundId;
	}

	public String getWord(final Resources resources) {
		return resources.getString(wordId);
	}

	public int getImageId() {
		return imageId;
	}

	public int getSoundId() {
		return soundId;
	}
}
