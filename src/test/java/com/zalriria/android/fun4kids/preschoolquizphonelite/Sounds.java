package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for sounds: Robolectric's MediaPlayer plays a data source only once it knows its
 * length, so every sound gets 100 ms. Each sound is known by its offset in the resource package,
 * and the sounds set on a player are recorded.
 */
final class Sounds {
	private static final List<DataSource> played = new ArrayList<>();

	static void record() {
		played.clear();
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	static void clear() {
		played.clear();
	}

	static boolean played(final Resources resources, final int rawId) throws IOException {
		try (AssetFileDescriptor sound = resources.openRawResourceFd(rawId)) {
			return played.contains(DataSource.toDataSource(String.valueOf(sound.getStartOffset())));
		}
	}
}
