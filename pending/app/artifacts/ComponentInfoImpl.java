/*
 * Adapts one Android Gradle plugin application variant to the IComponentInfoCompat interface, so
 * callers can read the variant's name, IDs, signing, flavor and artifact data through compat
 * types. The constructor builds the artifacts and task-container wrappers once, and their getters
 * return those same instances, while the flavor, signing and extension wrappers are built fresh on
 * each call. Legacy artifact lookups pass through three private mappers that turn compat enums
 * into plugin enum values before querying the variant's dependencies. Version name and application
 * ID are read after casting the variant's DSL info to the application kind.
 */
package app.artifacts;

import com.android.build.api.variant.impl.VariantImpl;
import com.android.build.gradle.internal.core.dsl.ApplicationVariantDslInfo;
import com.android.build.gradle.internal.publishing.AndroidArtifacts;
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat;

import compat.ExtensionInfoCompat;
import compat.ProductFlavorsCompat;
import compat.SigningConfigCompat;
import compat.TaskContainerCompat;

import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;
import org.jetbrains.annotations.NotNull;

/**
 * {@link IComponentInfoCompat} backed by an AGP {@link VariantImpl}.
 */

public class ComponentInfoImpl implements IComponentInfoCompat {

    public Project project;
    public VariantImpl variant;
    public IArtifactsCompat artifacts;
    public TaskContainerCompat taskContainer;

    /**
     * Both wrappers capture the project and variant given here, so assigning the public variant
     * field later does not rebuild them; they keep using the original variant.
     */
    public ComponentInfoImpl(Project project, VariantImpl variant) {
        this.project = project;
        this.variant = variant;
        this.artifacts = new ArtifactsCompatImpl(project, variant, variant.getArtifacts());
        this.taskContainer = new TaskContainerCompatImpl(project, variant, variant.getTaskContainer());
    }

    @Override
    public String getName() {
        return variant.getName();
    }

    @Override
    public String getVariantName() {
        // Reads the version name from the DSL info; the provider's get() fails if the property
        // holds no value.
        return getDslInfo().getVersionName().get();
    }

    @Override
    public String getApplicationId() {
        // Same DSL path as the version name, so it depends on the same cast and on the property
        // being set.
        return getDslInfo().getApplicationId().get();
    }

    @Override
    public ProductFlavorsCompat getProductFlavors() {
        return new ProductFlavorsCompatImpl(project, variant);
    }

    @Override
    public SigningConfigCompat getBuildConfig() {
        // The signing config comes from the legacy-support API's DSL config and is wrapped anew on
        // every call.
        return new SigningConfigCompatImpl(project, variant.getOldVariantApiLegacySupport().getDslSigningConfig());
    }

    @Override
    public ExtensionInfoCompat getExtensionInfo() {
        return new ExtensionInfoCompatImpl(project, variant);
    }

    @Override
    public FileCollection getLegacyArtifactFiles(@NotNull ConsumeTypeCompat consumeType, @NotNull ScopeCompat scope, @NotNull ArtifactTypeCompat artifactType) {
        // Each enum is mapped before the query, so an unsupported value throws before any
        // dependency resolution; for example RUNTIME_CLASSPATH, EXTERNAL and CLASSES_JAR select
        // the plugin's same-named values.
        return variant.getVariantDependencies()
                .getArtifactCollection(
                        toConsumedConfigType(consumeType),
                        toArtifactScope(scope), toArtifactType(artifactType)
                ).getArtifactFiles();
    }

    @Override
    public IArtifactsCompat getArtifacts() {
        return artifacts;
    }

    @Override
    public String resolveResourceName(String resourcePackageName, String resourceName) {
        // Only builds a task name from the two arguments through the variant; no resource is
        // looked up.
        return variant.computeTaskName(resourcePackageName, resourceName);
    }

    @Override
    public TaskContainerCompat getDependencyInfo() {
        return taskContainer;
    }

    /**
     * Only the two classpath kinds map; any other constant throws, and a null argument fails on
     * the equals call.
     */
    private static AndroidArtifacts.ConsumedConfigType toConsumedConfigType(IComponentInfoCompat.ConsumeTypeCompat type) {
        if (type.equals(IComponentInfoCompat.ConsumeTypeCompat.COMPILE_CLASSPATH)) {
            return AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH;
        } else if (type.equals(IComponentInfoCompat.ConsumeTypeCompat.RUNTIME_CLASSPATH)) {
            return AndroidArtifacts.ConsumedConfigType.RUNTIME_CLASSPATH;
        } else {
            throw new RuntimeException("not support consume type: " + type.name());
        }
    }

    /**
     * Five scopes map one-to-one by name, such as FILE to ArtifactScope.FILE; any further constant
     * throws.
     */
    private static AndroidArtifacts.ArtifactScope toArtifactScope(IComponentInfoCompat.ScopeCompat scope) {
        if (scope.equals(IComponentInfoCompat.ScopeCompat.ALL)) {
            return AndroidArtifacts.ArtifactScope.ALL;
        } else if (scope.equals(IComponentInfoCompat.ScopeCompat.EXTERNAL)) {
            return AndroidArtifacts.ArtifactScope.EXTERNAL;
        } else if (scope.equals(IComponentInfoCompat.ScopeCompat.FILE)) {
            return AndroidArtifacts.ArtifactScope.FILE;
        } else if (scope.equals(IComponentInfoCompat.ScopeCompat.PROJECT)) {
            return AndroidArtifacts.ArtifactScope.PROJECT;
        } else if (scope.equals(IComponentInfoCompat.ScopeCompat.REPOSITORY_MODULE)) {
            return AndroidArtifacts.ArtifactScope.REPOSITORY_MODULE;
        } else {
            throw new RuntimeException("not support scope type: " + scope.name());
        }
    }

    /**
     * Only class directories and class jars are supported.
     */
    private static AndroidArtifacts.ArtifactType toArtifactType(IComponentInfoCompat.ArtifactTypeCompat type) {
        if (type.equals(IComponentInfoCompat.ArtifactTypeCompat.CLASSES)) {
            return AndroidArtifacts.ArtifactType.CLASSES;
        } else if (type.equals(IComponentInfoCompat.ArtifactTypeCompat.CLASSES_JAR)) {
            return AndroidArtifacts.ArtifactType.CLASSES_JAR;
        } else {
            throw new RuntimeException("not supprot artifact type: " + type.name());
        }
    }

    private ApplicationVariantDslInfo getDslInfo() {
        // Non-application DSL info makes this cast throw ClassCastException on the first version
        // name or application ID read.
        return (ApplicationVariantDslInfo) variant.getDslInfo();
    }

}
