package quavolia.photovideovakermusic.wedding;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger 1 module built with the video maker activity; it provides the FFmpeg injected into
 * VideoMakerActivity.mpffmpeg. Dagger loads it through DependencyModule$$ModuleAdapter, so a change
 * here must be made there too.
 */
@Module(injects = VideoMakerActivity.class)
public class DependencyModule {
	private final Context context;

	public DependencyModule(Context context) {
		this.context = context;
	}

	@Provides
	FFmpeg provideFFmpeg() {
		return FFmpeg.getInstance(context);
	}
}
