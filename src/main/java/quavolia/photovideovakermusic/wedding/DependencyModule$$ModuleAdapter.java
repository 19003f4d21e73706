package quavolia.photovideovakermusic.wedding;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Tells Dagger 1 what DependencyModule injects (VideoMakerActivity) and binds its FFmpeg provider.
 * The module has no no-argument constructor, so it must be passed to ObjectGraph.create.
 */
public final class DependencyModule$$ModuleAdapter extends ModuleAdapter<DependencyModule> {
  private static final String[] INJECTS = { "members/quavolia.photovideovakermusic.wedding.VideoMakerActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DependencyModule$$ModuleAdapter() {
    // Not overrides, complete, not a library.
    super(DependencyModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup bindings, DependencyModule module) {
    bindings.contributeProvidesBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", new ProvideFFmpegProvidesAdapter(module));
  }

  /**
   * Calls DependencyModule.provideFFmpeg() each time an FFmpeg is asked for.
   */
  public static final class ProvideFFmpegProvidesAdapter extends ProvidesBinding<FFmpeg> implements Provider<FFmpeg> {
    private final DependencyModule module;

    public ProvideFFmpegProvidesAdapter(DependencyModule module) {
      // The false flag means not singleton, as provideFFmpeg has no @Singleton.
      super("com.github.hiteshsondhi88.libffmpeg.FFmpeg", false, "quavolia.photovideovakermusic.wedding.DependencyModule", "provideFFmpeg");
      this.module = module;
      setLibrary(false);
    }

    @Override public FFmpeg get() {
      return module.provideFFmpeg();
    }
  }

}
