/*
 * Declares a lookup of Gradle build artifacts. Whole file collections are selected by classpath
 * kind, dependency scope and artifact format. Individual file locations are selected by a
 * CompactTypes entry.
 */
package com.landaren.sdk.gradlecompat.api;

import annotations.Nullable2;

import java.util.List;

import org.gradle.api.file.FileCollection;
import org.gradle.api.file.FileSystemLocation;
import org.jetbrains.annotations.NotNull;

public interface IArtifactsCompat {

    public enum ArtifactTypeCompat {
        CLASSES, CLASSES_JAR
    }

    public enum ConsumeTypeCompat {
        RUNTIME_CLASSPATH, COMPILE_CLASSPATH
    }

    public enum ScopeCompat {
        ALL, EXTERNAL, PROJECT, FILE, REPOSITORY_MODULE
    }

    @NotNull
    FileCollection getArtifactFileCollection(@NotNull ConsumeTypeCompat consumeTypeCompat, @NotNull ScopeCompat scopeCompat, @NotNull ArtifactTypeCompat artifactTypeCompat);

    /**
     * Marked nullable, so callers must handle a missing location for the given type.
     */
    @Nullable2
    FileSystemLocation getArtifactLocation(@NotNull CompactTypes compactTypes);

    /**
     * The list form of the lookup above; the annotation allows the list itself to be null, not
     * only empty.
     */
    @Nullable2
    List<FileSystemLocation> getArtifactLocations(@NotNull CompactTypes compactTypes);

    /**
     * Selects files by dependency scope alone, with no classpath kind or artifact format.
     */
    @NotNull
    FileCollection getFileCollectionForScope(@NotNull ScopeCompat scopeCompat);

    public enum CompactTypes {
        MERGED_ASSETS, MERGED_NATIVE_LIBS, JAVAC, COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR
    }
}
