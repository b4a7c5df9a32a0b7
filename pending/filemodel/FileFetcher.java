package filemodel;

import resource.DataResource;

import java.io.File;

/**
 * Holds the File as given and adds nothing to DataResource.
 */
public class FileFetcher extends DataResource<File> {

  public FileFetcher(File data) {
    super(data);
  }
}
