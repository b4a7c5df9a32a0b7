/*
 * Exposes the Android Gradle plugin's variant artifacts and dependency class jars through the
 * IArtifactsCompat interface. Each public method first turns the caller's compat enum values into
 * the plugin's own artifact, scope and configuration types using the private mappers. It then
 * queries the variant or its artifacts store. Provider results are resolved on the spot with
 * getOrNull, so callers get plain locations or file collections rather than lazy providers. The
 * project, variant and artifacts fields are set once by the constructor and read by later calls.
 */
package app.artifacts;

import com.android.build.api.artifact.Artifact;
import com.android.build.api.artifact.Artifacts;
import com.android.build.api.artifact.MultipleArtifact;
import com.android.build.api.artifact.impl.ArtifactsImpl;
import com.android.build.api.variant.impl.VariantImpl;
import com.android.build.gradle.internal.component.ComponentCreationConfig;
import com.android.build.gradle.internal.component.InstrumentationCreationConfig;
import com.android.build.gradle.internal.publishing.AndroidArtifacts;
import com.android.build.gradle.internal.scope.InternalArtifactType;
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;

import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.FileSystemLocation;
import org.gradle.api.provider.Provider;
import org.jetbrains.annotations.NotNull;

public class ArtifactCompat implements IArtifactsCompat {
    public Project project;
    public VariantImpl variant;
    public ArtifactsImpl artifacts;
    /**
     * The cast throws ClassCastException unless the given Artifacts is the plugin's ArtifactsImpl;
     * get and getAll are later called on this field.
     */
    public ArtifactCompat(Project project, VariantImpl variant, Artifacts artifacts) {
        this.project = project;
        this.variant = variant;
        this.artifacts = (ArtifactsImpl) artifacts;
    }

    /**
     * getOrNull resolves the provider at call time and yields null when it has no value, so
     * callers must handle a null location.
     */
    private static FileSystemLocation unwrapFileSystemLocation(Provider<FileSystemLocation> provider) {
        return provider.getOrNull();
    }

    private static List<FileSystemLocation> unwrapFileSystemLocations(Provider<List<FileSystemLocation>> provider) {
        return provider.getOrNull();
    }

    /**
     * Returns null when the component has no instrumentation config; getFileCollectionForScope
     * treats that null as its signal to use the runtime classpath instead.
     */
    private static FileCollection getPostInstrumentationClassesJars(ComponentCreationConfig creationConfig, AndroidArtifacts.ArtifactScope scope) {
        InstrumentationCreationConfig instrumentationCreationConfig = creationConfig.getInstrumentationCreationConfig();
        if (instrumentationCreationConfig == null) return null;
        return instrumentationCreationConfig.getDependenciesClassesJarsPostInstrumentation(scope);
    }

    /**
     * Only CLASSES and CLASSES_JAR are supported; any other constant throws, so an unsupported
     * type fails before any dependency query runs.
     */
    private static AndroidArtifacts.ArtifactType toArtifactType(ArtifactTypeCompat artifactTypeCompat) {
        AndroidArtifacts.ArtifactType artifactType = null;
        switch (artifactTypeCompat) {
            case CLASSES:
                artifactType = AndroidArtifacts.ArtifactType.CLASSES;
                break;
            case CLASSES_JAR:
                artifactType = AndroidArtifacts.ArtifactType.CLASSES_JAR;
                break;
            default:
                throw new RuntimeException("not supprot artifact type: " + artifactTypeCompat.name());
        }
        return artifactType;
    }
    /**
     * Maps only the compile and runtime classpaths; every other consume type throws.
     */
    private static AndroidArtifacts.ConsumedConfigType toConsumedConfigType(ConsumeTypeCompat consumeType) {
        AndroidArtifacts.ConsumedConfigType consumedConfigType = null;
        switch (consumeType) {
            case COMPILE_CLASSPATH:
                consumedConfigType = AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH;
                break;
            case RUNTIME_CLASSPATH:
                consumedConfigType = AndroidArtifacts.ConsumedConfigType.RUNTIME_CLASSPATH;
                break;
            default:
                throw new RuntimeException("not support consume type: " + consumeType.name());
        }
        return consumedConfigType;
    }
    /**
     * Strict form of toArtifactScopeOrDefault: where that method yields null, this one throws
     * instead of passing null on.
     */
    private static AndroidArtifacts.ArtifactScope toArtifactScope(ScopeCompat scope) {
        AndroidArtifacts.ArtifactScope artifactScope = null;
        AndroidArtifacts.ArtifactScope artifactScopeOrDefault = toArtifactScopeOrDefault(scope);
        if (artifactScopeOrDefault == null) {
            throw new RuntimeException("not support scope type: " + scope.name());
        } else {
            artifactScope = artifactScopeOrDefault;
        }
        return artifactScope;
    }
    /**
     * MERGED_ASSETS maps to the multi-directory ASSETS artifact here but to
     * InternalArtifactType.MERGED_ASSETS in toSingleArtifact, so the same constant reads
     * differently through getArtifactLocations and getArtifactLocation.
     */
    private static Artifact.Multiple toMultipleArtifact(CompactTypes compactTypes) {
        switch (compactTypes) {
            case MERGED_ASSETS: return MultipleArtifact.ASSETS.INSTANCE;
            default: throw new RuntimeException("cannot find type:" + compactTypes + " in ArtifactCompat");
        }
    }

    /**
     * Returns null for a null input and for any constant the switch does not list, since it has no
     * default branch.
     */
    private static AndroidArtifacts.ArtifactScope toArtifactScopeOrDefault(ScopeCompat scopeCompat) {
        AndroidArtifacts.ArtifactScope artifactScope = null;
        if (scopeCompat == null) return null;
        switch (scopeCompat) {
            case PROJECT: artifactScope = AndroidArtifacts.ArtifactScope.PROJECT; break;
            case EXTERNAL: artifactScope = AndroidArtifacts.ArtifactScope.EXTERNAL; break;
            case FILE: artifactScope = AndroidArtifacts.ArtifactScope.FILE; break;
            case REPOSITORY_MODULE: artifactScope = AndroidArtifacts.ArtifactScope.REPOSITORY_MODULE; break;
            case ALL: artifactScope = AndroidArtifacts.ArtifactScope.ALL; break;
        }
        return artifactScope;
    }
    /**
     * Four compat types have single-artifact equivalents; any other constant throws instead of
     * returning null.
     */
    private static Artifact.Single toSingleArtifact(CompactTypes compactTypes) {
        switch (compactTypes) {
            case MERGED_ASSETS: return InternalArtifactType.MERGED_ASSETS.INSTANCE;
            case MERGED_NATIVE_LIBS: return InternalArtifactType.MERGED_NATIVE_LIBS.INSTANCE;
            case JAVAC: return InternalArtifactType.JAVAC.INSTANCE;
            case COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR: return InternalArtifactType.COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR.INSTANCE;
            default: throw new RuntimeException("cannot find type:" + compactTypes + " in ArtifactCompat");
        }
    }

    @Override
    public FileSystemLocation getArtifactLocation(CompactTypes compactTypes) {
        // An unsupported type throws in toSingleArtifact before the store is queried; a supported
        // type whose artifact has no value yields null.
        FileSystemLocation fileSystemLocation = unwrapFileSystemLocation(
                artifacts.get(toSingleArtifact(compactTypes))
        );
        return fileSystemLocation;
    }

    @Override
    public List<FileSystemLocation> getArtifactLocations(CompactTypes compactTypes) {
        // Only MERGED_ASSETS reaches getAll; the result is the whole list of locations, or null
        // when the provider has no value.
        List<FileSystemLocation> fileSystemLocations = unwrapFileSystemLocations(
                artifacts.getAll(toMultipleArtifact(compactTypes))
        );
        return fileSystemLocations;
    }

    @Override
    public FileCollection getFileCollectionForScope(@NotNull ScopeCompat scope) {
        // Uses the lenient mapping, so an unlisted scope becomes null here rather than throwing.
        AndroidArtifacts.ArtifactScope artifactScope = toArtifactScopeOrDefault(scope);
        FileCollection fileCollection = getPostInstrumentationClassesJars(variant, artifactScope);
        // Without instrumented jars, fall back to the runtime classpath class jars
        if (fileCollection == null) {
            // The fallback reuses the caller's original scope, so an unsupported scope throws at
            // this point through toArtifactScope.
            fileCollection = getArtifactFileCollection(ConsumeTypeCompat.RUNTIME_CLASSPATH, scope, ArtifactTypeCompat.CLASSES_JAR);
        }
        return fileCollection;
    }

    @Override
    public FileCollection getArtifactFileCollection(@NotNull ConsumeTypeCompat consumeType, @NotNull ScopeCompat scope, @NotNull ArtifactTypeCompat artifactType) {
        // Arguments convert left to right, so with both a bad consume type and a bad scope the
        // consume type error is thrown. For example, RUNTIME_CLASSPATH, EXTERNAL and CLASSES_JAR
        // select the external runtime dependencies' class jars.
        FileCollection fileCollection = variant.getVariantDependencies().getArtifactCollection(
                toConsumedConfigType(consumeType),
                toArtifactScope(scope),
                toArtifactType(artifactType)
        ).getArtifactFiles();
        return fileCollection;
    }
}
