package quavolia.photovideovakermusic.wedding;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binds S04568985406 for Dagger 1 and fills its FFmpeg field, so that field must stay non-private.
 */
public final class S04568985406$$InjectAdapter extends Binding<S04568985406> implements Provider<S04568985406>, MembersInjector<S04568985406> {
  private Binding<FFmpeg> mpffmpeg;

  public S04568985406$$InjectAdapter() {
    // The false flag means not singleton: each get() builds a new instance.
    super("quavolia.photovideovakermusic.wedding.S04568985406", "members/quavolia.photovideovakermusic.wedding.S04568985406", false, S04568985406.class);
  }

  @Override public void attach(Linker linker) {
    mpffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", S04568985406.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mpffmpeg);
  }

  @Override public S04568985406 get() {
    S04568985406 result = new S04568985406();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(S04568985406 object) {
    object.mpffmpeg = mpffmpeg.get();
  }

}
