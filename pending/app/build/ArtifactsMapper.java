package app.build;

import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;

import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;
import java.util.List;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.FileSystemLocation;
import org.jetbrains.annotations.NotNull;

public class ArtifactsMapper implements IArtifactsCompat, groovy.lang.GroovyObject {
    // Call sites are cached softly and rebuilt when the cache has been collected.
    public static CallSite[] $getCallSiteArray() {
        SoftReference reference = $callSiteArray;
        CallSiteArray array;
        if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
            array = createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    public static ClassInfo $staticClassInfo;

    public static transient boolean metaClassModified;

    public static SoftReference $callSiteArray;

    public transient MetaClass metaClass;

    @Generated
    @Internal
    @Transient
    public groovy.lang.MetaClass getMetaClass() {
        groovy.lang.MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        this.metaClass = this.createMetaClass();
        return this.metaClass;
    }

    public com.android.build.api.artifact.impl.ArtifactsImpl artifacts;

    public com.android.build.api.variant.impl.VariantImpl variant;

    public org.gradle.api.Project project;

    public ArtifactsMapper(org.gradle.api.Project project, com.android.build.api.variant.impl.VariantImpl variant, com.android.build.api.artifact.Artifacts artifacts) {
        $getCallSiteArray();
        this.metaClass = createMetaClass();
        try {
            this.artifacts = (com.android.build.api.artifact.impl.ArtifactsImpl) ScriptBytecodeAdapter.castToType(artifacts, com.android.build.api.artifact.impl.ArtifactsImpl.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        this.project = project;
        this.variant = variant;
    }

    public static CallSiteArray createCallSiteArray() {
        String[] names = new String[58];
        fillCallSiteNames(names);
        return new CallSiteArray(ArtifactsMapper.class, names);
    }

    // The indices below are referenced by the dynamic calls in this class.
    public static void fillCallSiteNames(String[] names) {
        names[0] = "getFileByArtifacts";
        names[1] = "get";
        names[2] = "typeMapping";
        names[3] = "getFileByArtifacts";
        names[4] = "get";
        names[5] = "getFileListByArtifacts";
        names[6] = "getAll";
        names[7] = "multiTypeMapping";
        names[8] = "getFileListByArtifacts";
        names[9] = "getAll";
        names[10] = "artifactFiles";
        names[11] = "getArtifactCollection";
        names[12] = "variantDependencies";
        names[13] = "mappingConsumeType";
        names[14] = "mappingScopeType";
        names[15] = "mappingArtifactType";
        names[16] = "artifactFiles";
        names[17] = "getArtifactCollection";
        names[18] = "variantDependencies";
        names[19] = "getDependenciesClassesJarsPostAsmInstrumentation";
        names[20] = "mappingScopeType";
        names[21] = "getDependenciesClassesJarsPostAsmInstrumentation";
        names[22] = "MERGED_ASSETS";
        names[23] = "INSTANCE";
        names[24] = "RuntimeException";
        names[25] = "MERGED_ASSETS";
        names[26] = "INSTANCE";
        names[27] = "MERGED_NATIVE_LIBS";
        names[28] = "INSTANCE";
        names[29] = "JAVAC";
        names[30] = "INSTANCE";
        names[31] = "COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR";
        names[32] = "INSTANCE";
        names[33] = "RuntimeException";
        names[34] = "CLASSES";
        names[35] = "CLASSES";
        names[36] = "RuntimeException";
        names[37] = "name";
        names[38] = "COMPILE_CLASSPATH";
        names[39] = "COMPILE_CLASSPATH";
        names[40] = "RUNTIME_CLASSPATH";
        names[41] = "RUNTIME_CLASSPATH";
        names[42] = "<$constructor$>";
        names[43] = "name";
        names[44] = "ALL";
        names[45] = "ALL";
        names[46] = "EXTERNAL";
        names[47] = "EXTERNAL";
        names[48] = "FILE";
        names[49] = "FILE";
        names[50] = "PROJECT";
        names[51] = "PROJECT";
        names[52] = "REPOSITORY_MODULE";
        names[53] = "REPOSITORY_MODULE";
        names[54] = "<$constructor$>";
        names[55] = "name";
        names[56] = "getOrNull";
        names[57] = "getOrNull";
    }

    public static org.gradle.api.file.FileSystemLocation getFileByArtifacts(org.gradle.api.provider.Provider<org.gradle.api.file.FileSystemLocation> provider) {
        try {
            Object location = $getCallSiteArray()[56].call(provider);
            if (ScriptBytecodeAdapter.compareEqual(location, null)) {
                return null;
            }
            return (FileSystemLocation) ScriptBytecodeAdapter.castToType(location, FileSystemLocation.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static java.util.List<org.gradle.api.file.FileSystemLocation> getFileListByArtifacts(org.gradle.api.provider.Provider<java.util.List<org.gradle.api.file.FileSystemLocation>> provider) {
        try {
            Object locations = $getCallSiteArray()[57].call(provider);
            if (ScriptBytecodeAdapter.compareEqual(locations, null)) {
                return null;
            }
            return (List) ScriptBytecodeAdapter.castToType(locations, List.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public java.util.List<org.gradle.api.file.FileSystemLocation> getArtifactLocations(@NotNull com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes artifactVariant) {
        try {
            CallSite[] sites = $getCallSiteArray();
            CallSite resolveSite;
            Object provider;
            // Direct calls are used unless the metaclass has been changed at runtime.
            if (!metaClassModified && !BytecodeInterface8.disabledStandardMetaClass()) {
                resolveSite = sites[8];
                provider = sites[9].call(artifacts, multiTypeMapping(artifactVariant));
            } else {
                resolveSite = sites[5];
                provider = sites[6].call(artifacts, sites[7].callStatic(ArtifactsMapper.class, artifactVariant));
            }
            return (List) ScriptBytecodeAdapter.castToType(resolveSite.callStatic(ArtifactsMapper.class, provider), List.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public org.gradle.api.file.FileSystemLocation getArtifactLocation(@NotNull com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes artifactVariant) {
        try {
            CallSite[] sites = $getCallSiteArray();
            CallSite resolveSite;
            Object provider;
            if (!metaClassModified && !BytecodeInterface8.disabledStandardMetaClass()) {
                resolveSite = sites[3];
                provider = sites[4].call(artifacts, typeMapping(artifactVariant));
            } else {
                resolveSite = sites[0];
                provider = sites[1].call(artifacts, sites[2].callStatic(ArtifactsMapper.class, artifactVariant));
            }
            return (FileSystemLocation) ScriptBytecodeAdapter.castToType(resolveSite.callStatic(ArtifactsMapper.class, provider), FileSystemLocation.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactType mappingArtifactType(com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ArtifactTypeCompat compat) {
        try {
            if (!ScriptBytecodeAdapter.isCase(compat, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ArtifactTypeCompat.CLASSES)) {
                throw new java.lang.RuntimeException("not supprot artifact type: " + compat.name());
            }
            return com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactType.CLASSES;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static com.android.build.gradle.internal.publishing.AndroidArtifacts.ConsumedConfigType mappingConsumeType(com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ConsumeTypeCompat consumeType) {
        try {
            if (ScriptBytecodeAdapter.isCase(consumeType, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ConsumeTypeCompat.COMPILE_CLASSPATH)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH;
            }
            if (ScriptBytecodeAdapter.isCase(consumeType, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ConsumeTypeCompat.RUNTIME_CLASSPATH)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ConsumedConfigType.RUNTIME_CLASSPATH;
            }
            throw new java.lang.RuntimeException("not support consume type: " + consumeType.name());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope mappingScopeType(com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat compat) {
        try {
            if (ScriptBytecodeAdapter.isCase(compat, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat.ALL)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope.ALL;
            }
            if (ScriptBytecodeAdapter.isCase(compat, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat.EXTERNAL)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope.EXTERNAL;
            }
            if (ScriptBytecodeAdapter.isCase(compat, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat.FILE)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope.FILE;
            }
            if (ScriptBytecodeAdapter.isCase(compat, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat.PROJECT)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope.PROJECT;
            }
            if (ScriptBytecodeAdapter.isCase(compat, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat.REPOSITORY_MODULE)) {
                return com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope.REPOSITORY_MODULE;
            }
            throw new java.lang.RuntimeException("not support scope type: " + compat.name());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static com.android.build.api.artifact.Artifact.Multiple multiTypeMapping(com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes type) {
        try {
            if (ScriptBytecodeAdapter.isCase(type, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes.MERGED_ASSETS)) {
                return com.android.build.api.artifact.MultipleArtifact.ASSETS.INSTANCE;
            }
            throw new java.lang.RuntimeException("cannot find type:" + type + " in ArtifactCompat");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static com.android.build.api.artifact.Artifact.Single typeMapping(com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes type) {
        try {
            if (ScriptBytecodeAdapter.isCase(type, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes.MERGED_ASSETS)) {
                return com.android.build.gradle.internal.scope.InternalArtifactType.MERGED_ASSETS.INSTANCE;
            }
            if (ScriptBytecodeAdapter.isCase(type, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes.MERGED_NATIVE_LIBS)) {
                return com.android.build.gradle.internal.scope.InternalArtifactType.MERGED_NATIVE_LIBS.INSTANCE;
            }
            if (ScriptBytecodeAdapter.isCase(type, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes.JAVAC)) {
                return com.android.build.gradle.internal.scope.InternalArtifactType.JAVAC.INSTANCE;
            }
            if (ScriptBytecodeAdapter.isCase(type, com.landaren.sdk.gradlecompat.api.IArtifactsCompat.CompactTypes.COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR)) {
                return com.android.build.gradle.internal.scope.InternalArtifactType.COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR.INSTANCE;
            }
            throw new java.lang.RuntimeException("cannot find type:" + type + " in ArtifactCompat");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public org.gradle.api.file.FileCollection getArtifactFileCollection(@NotNull com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ConsumeTypeCompat consumeType, @NotNull com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat scopeType, @NotNull com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ArtifactTypeCompat artifactType) {
        try {
            CallSite[] sites = $getCallSiteArray();
            CallSite filesSite;
            Object artifactCollection;
            if (!metaClassModified && !BytecodeInterface8.disabledStandardMetaClass()) {
                filesSite = sites[16];
                artifactCollection = sites[17].call(sites[18].callGetProperty(variant), mappingConsumeType(consumeType),
                        mappingScopeType(scopeType), mappingArtifactType(artifactType));
            } else {
                filesSite = sites[10];
                artifactCollection = sites[11].call(sites[12].callGetProperty(variant),
                        sites[13].callStatic(ArtifactsMapper.class, consumeType),
                        sites[14].callStatic(ArtifactsMapper.class, scopeType),
                        sites[15].callStatic(ArtifactsMapper.class, artifactType));
            }
            return (FileCollection) ScriptBytecodeAdapter.castToType(filesSite.callGetProperty(artifactCollection), FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public org.gradle.api.file.FileCollection getFileCollectionForScope(@NotNull com.landaren.sdk.gradlecompat.api.IArtifactsCompat.ScopeCompat scopeType) {
        try {
            CallSite[] sites = $getCallSiteArray();
            Object classesJars = !metaClassModified && !BytecodeInterface8.disabledStandardMetaClass()
                    ? sites[21].call(variant, mappingScopeType(scopeType))
                    : sites[19].call(variant, sites[20].callStatic(ArtifactsMapper.class, scopeType));
            return (FileCollection) ScriptBytecodeAdapter.castToType(classesJars, FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MetaClass createMetaClass() {
        if (this.getClass() != ArtifactsMapper.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(this.getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
