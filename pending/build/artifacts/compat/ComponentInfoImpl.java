package build.artifacts.compat;

import com.android.build.api.variant.impl.VariantImpl;
import com.android.build.gradle.internal.core.dsl.ApplicationVariantDslInfo;
import com.android.build.gradle.internal.publishing.AndroidArtifacts;
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;
import org.jetbrains.annotations.NotNull;

public class ComponentInfoImpl
        implements GroovyObject,
                IComponentInfoCompat {

    /** 项目信息*/
    public Project project;

    /** VariantImpl 中的 ComponentImpl 对象 用于处理 Artifact*/
    public VariantImpl variant;

    public IArtifactsCompat artifacts;

    public compatapi.TaskCompat taskCompat;

    public static ClassInfo $staticClassInfo;

    // when set, property access is dispatched through the call sites instead of the direct path
    public static transient boolean $fallbackDispatch;

    public transient MetaClass $metaClass;

    public static SoftReference $callSiteArray;

    public ComponentInfoImpl(Project project, VariantImpl variant) {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            this.$metaClass = $getStaticMetaClass();
            this.project = project;
            this.variant = variant;
            CallSite callSite = $callSiteArray[0];
            this.artifacts = (IArtifactsCompat) ScriptBytecodeAdapter.castToType(callSite.callConstructor(ArtifactsCompatImpl.class, project, variant, $callSiteArray[1].callGetProperty(variant)), IArtifactsCompat.class);
            CallSite callSite2 = $callSiteArray[2];
            this.taskCompat = (compatapi.TaskCompat) ScriptBytecodeAdapter.castToType(callSite2.callConstructor(TaskContainerCompat.class, project, variant, $callSiteArray[3].callGetProperty(variant)), compatapi.TaskCompat.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getVariantName() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite;
            Object versionName;
            if (!$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()) {
                callSite = $callSiteArray[10];
                versionName = $callSiteArray[11].callGetProperty(getVariantDslInfo());
            } else {
                callSite = $callSiteArray[7];
                versionName = $callSiteArray[8].callGetProperty($callSiteArray[9].callCurrent(this));
            }
            return ShortTypeHandling.castToString(callSite.call(versionName));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getApplicationId() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite;
            Object applicationId;
            if (!$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()) {
                callSite = $callSiteArray[15];
                applicationId = $callSiteArray[16].callGetProperty(getVariantDslInfo());
            } else {
                callSite = $callSiteArray[12];
                applicationId = $callSiteArray[13].callGetProperty($callSiteArray[14].callCurrent(this));
            }
            return ShortTypeHandling.castToString(callSite.call(applicationId));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public compatapi.SigningCompat getBuildConfig() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite = $callSiteArray[17];
            return (compatapi.SigningCompat) ScriptBytecodeAdapter.castToType(callSite.callConstructor(SigningConfigAdapter.class, this.project, $callSiteArray[18].callGetProperty($callSiteArray[19].callGetProperty(this.variant))), compatapi.SigningCompat.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public compatapi.BytecodeFiles getProductFlavors() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite = $callSiteArray[5];
            return (compatapi.BytecodeFiles) ScriptBytecodeAdapter.castToType(callSite.callConstructor(VariantDataCompat.class, this.project, this.variant), compatapi.BytecodeFiles.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public compatapi.ArtifactDirs getExtensionInfo() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite = $callSiteArray[20];
            return (compatapi.ArtifactDirs) ScriptBytecodeAdapter.castToType(callSite.callConstructor(ProjectDirsImpl.class, this.project, this.variant), compatapi.ArtifactDirs.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public IArtifactsCompat getArtifacts() {
        $getCallSiteArray();
        return this.artifacts;
    }

    @Override
    public FileCollection getLegacyArtifactFiles(@NotNull ConsumeTypeCompat consumeType, @NotNull ScopeCompat scope, @NotNull ArtifactTypeCompat artifactType) {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite;
            Object artifactCollection;
            if (!$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()) {
                callSite = $callSiteArray[27];
                artifactCollection = $callSiteArray[28].call($callSiteArray[29].callGetProperty(this.variant), mappingConsumeType(consumeType), mappingScopeType(scope), mappingArtifactType(artifactType));
            } else {
                callSite = $callSiteArray[21];
                artifactCollection = $callSiteArray[22].call($callSiteArray[23].callGetProperty(this.variant), $callSiteArray[24].callStatic(ComponentInfoImpl.class, consumeType), $callSiteArray[25].callStatic(ComponentInfoImpl.class, scope), $callSiteArray[26].callStatic(ComponentInfoImpl.class, artifactType));
            }
            return (FileCollection) ScriptBytecodeAdapter.castToType(callSite.callGetProperty(artifactCollection), FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public compatapi.TaskCompat getTaskCompat() {
        $getCallSiteArray();
        return this.taskCompat;
    }

    @Override
    public String resolveResourceName(String prefix, String suffix) {
        try {
            return ShortTypeHandling.castToString($getCallSiteArray()[6].call(this.variant, prefix, suffix));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getName() {
        try {
            return ShortTypeHandling.castToString($getCallSiteArray()[4].callGetProperty(this.variant));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final ApplicationVariantDslInfo getVariantDslInfo() {
        try {
            return (ApplicationVariantDslInfo) ScriptBytecodeAdapter.asType($getCallSiteArray()[52].callGetProperty(this.variant), ApplicationVariantDslInfo.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != ComponentInfoImpl.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    @Generated
    @Internal
    @Transient
    public MetaClass getMetaClass() {
        MetaClass metaClass = this.$metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        return this.$metaClass = $getStaticMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.$metaClass = metaClass;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] strArr = new String[53];
        $createCallSiteArray_1(strArr);
        return new CallSiteArray(ComponentInfoImpl.class, strArr);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "<$constructor$>";
        names[1] = "artifacts";
        names[2] = "<$constructor$>";
        names[3] = "taskContainer";
        names[4] = "name";
        names[5] = "<$constructor$>";
        names[6] = "computeTaskName";
        names[7] = "get";
        names[8] = "versionName";
        names[9] = "getVariantDslInfo";
        names[10] = "get";
        names[11] = "versionName";
        names[12] = "get";
        names[13] = "applicationId";
        names[14] = "getVariantDslInfo";
        names[15] = "get";
        names[16] = "applicationId";
        names[17] = "<$constructor$>";
        names[18] = "signingConfig";
        names[19] = "variantDslInfo";
        names[20] = "<$constructor$>";
        names[21] = "artifactFiles";
        names[22] = "getArtifactCollection";
        names[23] = "variantDependencies";
        names[24] = "mappingConsumeType";
        names[25] = "mappingScopeType";
        names[26] = "mappingArtifactType";
        names[27] = "artifactFiles";
        names[28] = "getArtifactCollection";
        names[29] = "variantDependencies";
        names[30] = "COMPILE_CLASSPATH";
        names[31] = "COMPILE_CLASSPATH";
        names[32] = "RUNTIME_CLASSPATH";
        names[33] = "RUNTIME_CLASSPATH";
        names[34] = "<$constructor$>";
        names[35] = "name";
        names[36] = "ALL";
        names[37] = "ALL";
        names[38] = "EXTERNAL";
        names[39] = "EXTERNAL";
        names[40] = "FILE";
        names[41] = "FILE";
        names[42] = "PROJECT";
        names[43] = "PROJECT";
        names[44] = "REPOSITORY_MODULE";
        names[45] = "REPOSITORY_MODULE";
        names[46] = "<$constructor$>";
        names[47] = "name";
        names[48] = "CLASSES";
        names[49] = "CLASSES";
        names[50] = "<$constructor$>";
        names[51] = "name";
        names[52] = "dslInfo";
    }

    private static CallSite[] $getCallSiteArray() {
        CallSiteArray callSiteArrayCreateCallSiteArray;
        if ($callSiteArray == null || (callSiteArrayCreateCallSiteArray = (CallSiteArray) $callSiteArray.get()) == null) {
            callSiteArrayCreateCallSiteArray = $createCallSiteArray();
            $callSiteArray = new SoftReference(callSiteArrayCreateCallSiteArray);
        }
        return callSiteArrayCreateCallSiteArray.array;
    }

    private static AndroidArtifacts.ArtifactType mappingArtifactType(ArtifactTypeCompat artifactType) {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            if (ScriptBytecodeAdapter.isCase(artifactType, $callSiteArray[48].callGetProperty(ArtifactTypeCompat.class))) {
                return (AndroidArtifacts.ArtifactType) ShortTypeHandling.castToEnum($callSiteArray[49].callGetProperty(AndroidArtifacts.ArtifactType.class), AndroidArtifacts.ArtifactType.class);
            }
            throw ((Throwable) $callSiteArray[50].callConstructor(RuntimeException.class, new GStringImpl(new Object[]{$callSiteArray[51].call(artifactType)}, new String[]{"not supprot artifact type: ", ""})));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static AndroidArtifacts.ConsumedConfigType mappingConsumeType(ConsumeTypeCompat consumeType) {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            if (ScriptBytecodeAdapter.isCase(consumeType, $callSiteArray[30].callGetProperty(ConsumeTypeCompat.class))) {
                return (AndroidArtifacts.ConsumedConfigType) ShortTypeHandling.castToEnum($callSiteArray[31].callGetProperty(AndroidArtifacts.ConsumedConfigType.class), AndroidArtifacts.ConsumedConfigType.class);
            }
            if (ScriptBytecodeAdapter.isCase(consumeType, $callSiteArray[32].callGetProperty(ConsumeTypeCompat.class))) {
                return (AndroidArtifacts.ConsumedConfigType) ShortTypeHandling.castToEnum($callSiteArray[33].callGetProperty(AndroidArtifacts.ConsumedConfigType.class), AndroidArtifacts.ConsumedConfigType.class);
            }
            throw ((Throwable) $callSiteArray[34].callConstructor(RuntimeException.class, new GStringImpl(new Object[]{$callSiteArray[35].call(consumeType)}, new String[]{"not support consume type: ", ""})));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static AndroidArtifacts.ArtifactScope mappingScopeType(ScopeCompat scope) {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            if (ScriptBytecodeAdapter.isCase(scope, $callSiteArray[36].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope) ShortTypeHandling.castToEnum($callSiteArray[37].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            }
            if (ScriptBytecodeAdapter.isCase(scope, $callSiteArray[38].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope) ShortTypeHandling.castToEnum($callSiteArray[39].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            }
            if (ScriptBytecodeAdapter.isCase(scope, $callSiteArray[40].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope) ShortTypeHandling.castToEnum($callSiteArray[41].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            }
            if (ScriptBytecodeAdapter.isCase(scope, $callSiteArray[42].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope) ShortTypeHandling.castToEnum($callSiteArray[43].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            }
            if (ScriptBytecodeAdapter.isCase(scope, $callSiteArray[44].callGetProperty(ScopeCompat.class))) {
                return (AndroidArtifacts.ArtifactScope) ShortTypeHandling.castToEnum($callSiteArray[45].callGetProperty(AndroidArtifacts.ArtifactScope.class), AndroidArtifacts.ArtifactScope.class);
            }
            throw ((Throwable) $callSiteArray[46].callConstructor(RuntimeException.class, new GStringImpl(new Object[]{$callSiteArray[47].call(scope)}, new String[]{"not support scope type: ", ""})));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows the Throwable declared by Groovy call sites without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
