/*
 * Declares a per-component view with identifiers, several helper objects, and access to an
 * IArtifactsCompat. Its three enums repeat those nested in IArtifactsCompat with the same
 * constants. They are still separate Java types, so a value of one can't be passed where the other
 * is expected.
 */
package com.landaren.sdk.gradlecompat.api;

import kotlin.Deprecated;

import compat.ArtifactDirs;
import compat.BytecodeFiles;
import compat.SigningCompat;
import compat.TaskCompat;

import org.gradle.api.file.FileCollection;
import org.jetbrains.annotations.NotNull;

public interface IComponentInfoCompat {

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
    String getApplicationId();

    @NotNull
    SigningCompat getBuildConfig();

    @NotNull
    String getName();

    @NotNull
    IArtifactsCompat getArtifacts();

    @NotNull
    TaskCompat getDependencyInfo();

    @NotNull
    ArtifactDirs getExtensionInfo();

    @NotNull
    BytecodeFiles getProductFlavors();

    @NotNull
    String getVariantName();

    /**
     * Deprecated in favour of the artifacts accessor; it takes this interface's own enums, not
     * those of IArtifactsCompat.
     */
    @Deprecated(message = "use artifacts.getArtifactCollection")
    @NotNull
    FileCollection getProjectFileCollection(@NotNull ConsumeTypeCompat consumeTypeCompat, @NotNull ScopeCompat scopeCompat, @NotNull ArtifactTypeCompat artifactTypeCompat);

    @NotNull
    String resolveResourceName(@NotNull String name, @NotNull String type);
}
