package build.artifacts.compat;

import com.android.build.api.artifact.Artifact;
import com.android.build.api.artifact.Artifacts;
import com.android.build.api.artifact.MultipleArtifact;
import com.android.build.api.artifact.impl.ArtifactsImpl;
import com.android.build.gradle.internal.component.ComponentCreationConfig;
import com.android.build.gradle.internal.ide.v2.VariantImpl;
import com.android.build.gradle.internal.publishing.AndroidArtifacts;
import com.android.build.gradle.internal.scope.InternalArtifactType;
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;
import java.util.List;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.FileSystemLocation;
import org.gradle.api.provider.Provider;
import org.jetbrains.annotations.NotNull;

public class ArtifactsCompatImpl implements IArtifactsCompat,
        GroovyObject {

    public static ClassInfo $staticClassInfo;
    public static transient boolean $metaClassChanged;
    public static SoftReference $callSiteArray;
    public transient MetaClass metaClass;
    public Project project;
    public VariantImpl variant;
    public ArtifactsImpl artifacts;

    public ArtifactsCompatImpl(Project project, VariantImpl variant, Artifacts artifacts) {
        $getCallSiteArray();
        this.metaClass = $getStaticMetaClass();
        this.project = project;
        this.variant = variant;
        this.artifacts = (ArtifactsImpl) artifacts;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[49];
        $createCallSiteNames(names);
        return new CallSiteArray(ArtifactsCompatImpl.class, names);
    }

    private static void $createCallSiteNames(String[] names) {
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
        names[10] = "MERGED_ASSETS";
        names[11] = "INSTANCE";
        names[12] = "ASSETS";
        names[13] = "RuntimeException";
        names[14] = "MERGED_ASSETS";
        names[15] = "INSTANCE";
        names[16] = "MERGED_NATIVE_LIBS";
        names[17] = "INSTANCE";
        names[18] = "JAVAC";
        names[19] = "INSTANCE";
        names[20] = "COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR";
        names[21] = "INSTANCE";
        names[22] = "RuntimeException";
        names[23] = "PROJECT";
        names[24] = "PROJECT";
        names[25] = "ALL";
        names[26] = "EXTERNAL";
        names[27] = "EXTERNAL";
        names[28] = "ALL";
        names[29] = "FILE";
        names[30] = "FILE";
        names[31] = "REPOSITORY_MODULE";
        names[32] = "REPOSITORY_MODULE";
        names[33] = "getOrNull";
        names[34] = "getOrNull";
        names[35] = "instrumentationCreationConfig";
        names[36] = "getDependenciesClassesJarsPostInstrumentation";
        names[37] = "artifactFiles";
        names[38] = "getArtifactCollection";
        names[39] = "variantDependencies";
        names[40] = "mappingConsumeType";
        names[41] = "mappingScopeType";
        names[42] = "mappingArtifactType";
        names[43] = "scopeMapping";
        names[44] = "getFinalRuntimeClassesJarsFromComponent";
        names[45] = "getArtifactCollection";
        names[46] = "RUNTIME_CLASSPATH";
        names[47] = "ConsumedConfigType";
        names[48] = "CLASSES_JAR";
    }

    private static CallSite[] $getCallSiteArray() {
        SoftReference ref = $callSiteArray;
        CallSiteArray array;
        if (ref == null || (array = (CallSiteArray) ref.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    private static Artifact.Single toSingleArtifact(IArtifactsCompat.CompactTypes type) {
        try {
            CallSite[] sites = $getCallSiteArray();
            if(ScriptBytecodeAdapter.isCase(type, sites[14].callGetProperty(IArtifactsCompat.CompactTypes.class))) {
                return (Artifact.Single)ScriptBytecodeAdapter.castToType(sites[15].callGetProperty(InternalArtifactType.MERGED_ASSETS.class), Artifact.Single.class);
            } else if(ScriptBytecodeAdapter.isCase(type, sites[16].callGetProperty(IArtifactsCompat.CompactTypes.class))) {
                return (Artifact.Single)ScriptBytecodeAdapter.castToType(sites[17].callGetProperty(InternalArtifactType.MERGED_NATIVE_LIBS.class), Artifact.Single.class);
            } else if(ScriptBytecodeAdapter.isCase(type, sites[18].callGetProperty(IArtifactsCompat.CompactTypes.class))) {
                return (Artifact.Single)ScriptBytecodeAdapter.castToType(sites[19].callGetProperty(InternalArtifactType.JAVAC.class), Artifact.Single.class);
            } else if(ScriptBytecodeAdapter.isCase(type, sites[20].callGetProperty(IArtifactsCompat.CompactTypes.class))) {
                return (Artifact.Single)ScriptBytecodeAdapter.castToType(sites[21].callGetProperty(InternalArtifactType.COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR.class), Artifact.Single.class);
            } else {
                String str = "cannot find type:";
                Object value = type;
                String str2 = " in ArtifactCompat";
                throw (Throwable)sites[22].callStatic(ArtifactsCompatImpl.class, new GStringImpl(new Object[]{value}, new String[]{str, str2}));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FileCollection getArtifactFileCollection(@NotNull ConsumeTypeCompat consumeType,
                                             @NotNull ScopeCompat scopeType,
                                             @NotNull ArtifactTypeCompat artifactType) {
        try {
            CallSite[] sites = $getCallSiteArray();
            return (FileCollection)ScriptBytecodeAdapter.castToType(sites[37].callGetProperty(sites[38].call(sites[39].callGetProperty(this.variant), sites[40].callCurrent(this, consumeType), sites[41].callCurrent(this, scopeType), sites[42].callCurrent(this, artifactType))), FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FileSystemLocation getArtifactLocation(CompactTypes type) {
        try {
            CallSite[] sites = $getCallSiteArray();
            CallSite site;
            Object provider;
            // direct static calls unless the metaclass has been replaced
            if (!$metaClassChanged && !BytecodeInterface8.disabledStandardMetaClass()) {
                site = sites[3];
                provider = sites[4].call(this.artifacts, toSingleArtifact(type));
            } else {
                site = sites[0];
                provider = sites[1].call(this.artifacts, sites[2].callStatic(ArtifactsCompatImpl.class, type));
            }
            return (FileSystemLocation)ScriptBytecodeAdapter.castToType(site.callStatic(ArtifactsCompatImpl.class, provider), FileSystemLocation.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public List<FileSystemLocation> getArtifactLocations(CompactTypes type) {
        try {
            CallSite[] sites = $getCallSiteArray();
            CallSite site;
            Object provider;
            if (!$metaClassChanged && !BytecodeInterface8.disabledStandardMetaClass()) {
                site = sites[8];
                provider = sites[9].call(this.artifacts, toMultipleArtifact(type));
            } else {
                site = sites[5];
                provider = sites[6].call(this.artifacts, sites[7].callStatic(ArtifactsCompatImpl.class, type));
            }
            return (List<FileSystemLocation>)ScriptBytecodeAdapter.castToType(site.callStatic(ArtifactsCompatImpl.class, provider), List.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FileCollection getFileCollectionForScope(@NotNull ScopeCompat scopeCompat) {
        try {
            CallSite[] sites = $getCallSiteArray();
            Object scope;
            if (!$metaClassChanged && !BytecodeInterface8.disabledStandardMetaClass()) {
                scope = toArtifactScope(scopeCompat);
            } else {
                scope = sites[43].callStatic(ArtifactsCompatImpl.class, scopeCompat);
            }
            Object classes = sites[44].callStatic(ArtifactsCompatImpl.class, this.variant, scope);
            if (ScriptBytecodeAdapter.compareEqual(classes, null)) {
                // fall back to the runtime classpath class jars
                return (FileCollection)ScriptBytecodeAdapter.castToType(sites[45].callCurrent(this, sites[46].callGetProperty(sites[47].callGroovyObjectGetProperty(this)), scope, sites[48].callGetProperty(AndroidArtifacts.ArtifactType.class)), FileCollection.class);
            }
            return (FileCollection)ScriptBytecodeAdapter.castToType(classes, FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static FileSystemLocation unwrapLocation(Provider<FileSystemLocation> provider) {
        try {
            Object location = $getCallSiteArray()[33].call(provider);
            return (FileSystemLocation)ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.compareEqual(location, null) ? null : location, FileSystemLocation.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static List<FileSystemLocation> unwrapLocationList(Provider<List<FileSystemLocation>> provider) {
        try {
            Object locations = $getCallSiteArray()[34].call(provider);
            return (List<FileSystemLocation>)ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.compareEqual(locations, null) ? null : locations, List.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Artifact.Multiple toMultipleArtifact(CompactTypes type) {
        try {
            CallSite[] sites = $getCallSiteArray();
            if(ScriptBytecodeAdapter.isCase(type, sites[10].callGetProperty(IArtifactsCompat.CompactTypes.class))) {
                return (Artifact.Multiple)ScriptBytecodeAdapter.castToType(sites[11].callGetProperty(sites[12].callGetProperty(MultipleArtifact.class)), Artifact.Multiple.class);
            } else {
                String str = "cannot find type:";
                Object value = type;
                String str2 = " in ArtifactCompat";
                throw (Throwable)sites[13].callStatic(ArtifactsCompatImpl.class, new GStringImpl(new Object[]{value}, new String[]{str, str2}));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static FileCollection getPostInstrumentationClasses(ComponentCreationConfig comp,
                                                               AndroidArtifacts.ArtifactScope scope) {
        try {
            CallSite[] sites = $getCallSiteArray();
            Object instrumentationConfig;
            return ScriptBytecodeAdapter.compareEqual(instrumentationConfig = sites[35].callGetProperty(comp), null) ? (FileCollection)ScriptBytecodeAdapter.castToType(null, FileCollection.class) : (FileCollection)ScriptBytecodeAdapter.castToType(sites[36].call(instrumentationConfig, scope), FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static AndroidArtifacts.ArtifactScope toArtifactScope(ScopeCompat type) {
        try {
            CallSite[] sites = $getCallSiteArray();
            if(ScriptBytecodeAdapter.isCase(type, sites[23].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope)ShortTypeHandling.castToEnum(sites[24].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            } else if(ScriptBytecodeAdapter.isCase(type, sites[25].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope)ShortTypeHandling.castToEnum(sites[26].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            } else if(ScriptBytecodeAdapter.isCase(type, sites[27].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope)ShortTypeHandling.castToEnum(sites[28].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            } else if(ScriptBytecodeAdapter.isCase(type, sites[29].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope)ShortTypeHandling.castToEnum(sites[30].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            } else {
                return ScriptBytecodeAdapter.isCase(type, sites[31].callGetProperty(ScopeCompat.class)) ? (AndroidArtifacts.ArtifactScope)ShortTypeHandling.castToEnum(sites[32].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class) : (AndroidArtifacts.ArtifactScope)ShortTypeHandling.castToEnum(null, AndroidArtifacts.ArtifactScope.class);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MetaClass $getStaticMetaClass() {
        if (((Object) this).getClass() != ArtifactsCompatImpl.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(((Object) this).getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    @Generated
    @Internal
    @Transient
    public MetaClass getMetaClass() {
        MetaClass current = this.metaClass;
        if (current != null) {
            return current;
        }
        return this.metaClass = $getStaticMetaClass();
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
