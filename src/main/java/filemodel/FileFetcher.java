/*
 * Wraps a File as a Glide resource that hands back the same file it was given.
 */
package filemodel;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileFetcher extends SimpleResource<File> {

  public FileFetcher(File data) {
    super(data);
  }
}
