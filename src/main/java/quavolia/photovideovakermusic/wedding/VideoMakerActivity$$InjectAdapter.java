/*
 * Dagger 1 asks attach for the FFmpeg binding, getDependencies reports it, and injectMembers
 * copies its value into VideoMakerActivity.mpffmpeg. get builds an activity with the no-argument
 * constructor, then injects it. attach must run before either injecting method.
 */
package quavolia.photovideovakermusic.wedding;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binds VideoMakerActivity for Dagger 1 and fills its FFmpeg field, so that field must stay non-private.
 */
public final class VideoMakerActivity$$InjectAdapter extends Binding<VideoMakerActivity> implements Provider<VideoMakerActivity>, MembersInjector<VideoMakerActivity> {
  /**
   * Null until attach runs; then the provider that DependencyModule$$ModuleAdapter contributes.
   */
  private Binding<FFmpeg> mpffmpeg;

  public VideoMakerActivity$$InjectAdapter() {
    // The false flag means not singleton: each get() builds a new instance.
    super("quavolia.photovideovakermusic.wedding.VideoMakerActivity", "members/quavolia.photovideovakermusic.wedding.VideoMakerActivity", false, VideoMakerActivity.class);
  }

  @Override public void attach(Linker linker) {
    mpffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", VideoMakerActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only a members dependency, because the constructor takes no injected arguments.
    injectMembersBindings.add(mpffmpeg);
  }

  @Override public VideoMakerActivity get() {
    VideoMakerActivity result = new VideoMakerActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(VideoMakerActivity object) {
    // Each call asks the provider again, which calls DependencyModule.provideFFmpeg.
    object.mpffmpeg = mpffmpeg.get();
  }

}
