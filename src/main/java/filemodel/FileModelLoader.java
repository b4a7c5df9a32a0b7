/*
 * Glide decoder that accepts every File and returns it without decoding. Width, height and options
 * are ignored, and the same File object comes back inside a FileFetcher.
 */
package filemodel;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

/** Passes a File through unchanged, wrapped as a resource. */
public class FileModelLoader implements ResourceDecoder<File, File> {

  @Override
  public Resource<File> decode(@NonNull final File model, int width, int height, @NonNull Options options) {
    // Each call makes a new wrapper around the caller's File; the file is not read or copied.
    return new FileFetcher(model);
  }

  @Override
  public boolean handles(@NonNull File o, @NonNull Options options) {
    // Accepts any File with any options, so no input is ever declined here.
    return true;
  }
}
