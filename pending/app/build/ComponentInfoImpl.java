package app.build;

import com.android.build.api.variant.impl.VariantImpl;
import com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactScope;
import com.android.build.gradle.internal.publishing.AndroidArtifacts.ArtifactType;
import com.android.build.gradle.internal.publishing.AndroidArtifacts.ConsumedConfigType;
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
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;
import org.jetbrains.annotations.NotNull;

public class ComponentInfoImpl implements IComponentInfoCompat, GroovyObject {
    public Project project;
    public VariantImpl variant;
    public IArtifactsCompat artifactsCompat;
    public compat.TaskCompat taskCompat;
    public ComponentInfoImpl(Project project, VariantImpl variant) {
        CallSite[] csa = $getCallSiteArray();
        MetaClass computeMetaClass = this.computeMetaClass();
        this.metaClass = computeMetaClass;
        this.project = project;
        this.variant = variant;
        var artifacts = csa[0].callConstructor(ArtifactsMapper.class, project, variant, csa[1].callGetProperty(variant));
        this.artifactsCompat = (IArtifactsCompat) ScriptBytecodeAdapter.castToType(artifacts, IArtifactsCompat.class);
        var tasks = csa[2].callConstructor(TaskCompatImpl.class, project, variant, csa[3].callGetProperty(variant));
        this.taskCompat = (compat.TaskCompat) ScriptBytecodeAdapter.castToType(tasks, compat.TaskCompat.class);
    }

    @Override
    public String getName() {
        CallSite cs = $getCallSiteArray()[4];
        return ShortTypeHandling.castToString(cs.callGetProperty(variant));
    }

    @Override
    public String getApplicationId() {
        CallSite[] css = $getCallSiteArray();
        return ShortTypeHandling.castToString(
                css[10].call(css[11]
                        .callGetProperty(css[12]
                                .callGetProperty(variant)))
        );
    }

    @Override
    public compat.ArtifactDirs getExtensionInfo() {
        CallSite cs = $getCallSiteArray()[16];
        Object directories = cs.callConstructor(ProjectDirectories.class, project, variant);
        return (compat.ArtifactDirs) ScriptBytecodeAdapter.castToType(directories, compat.ArtifactDirs.class);
    }

    @Override
    public String getVariantName() {
        Object versionName;
        CallSite[] css = $getCallSiteArray();
        versionName = css[7].call(
                css[8].callGetProperty(css[9]
                        .callGetProperty(variant))
        );

        Object result = versionName;
        if (!DefaultTypeTransformation.booleanUnbox(versionName)) {
            result = "";
        }

        return ShortTypeHandling.castToString(result);
    }

    @Override
    public compat.BytecodeFiles getProductFlavors() {
        CallSite[] csa = $getCallSiteArray();
        Object bytecodeFiles = csa[5].callConstructor(VariantBytecodeImpl.class, project, variant);
        return (compat.BytecodeFiles) ScriptBytecodeAdapter.castToType(bytecodeFiles, compat.BytecodeFiles.class);
    }

    @Override
    public FileCollection getLegacyArtifactFiles(@NotNull ConsumeTypeCompat consumeTypeCompat, @NotNull ScopeCompat scopeCompat, @NotNull ArtifactTypeCompat artifactTypeCompat) {
        CallSite artifactFilesSite;
        Object artifactCollection;
        CallSite[] css = $getCallSiteArray();
        if (__$stMC || BytecodeInterface8.disabledStandardMetaClass()) {
            artifactFilesSite = css[17];
            artifactCollection = css[18].call(
                    css[19].callGetProperty(variant),
                    css[20].callStatic(ComponentInfoImpl.class, consumeTypeCompat),
                    css[21].callStatic(ComponentInfoImpl.class, scopeCompat),
                    css[22].callStatic(ComponentInfoImpl.class, artifactTypeCompat)
            );
        } else {
            artifactFilesSite = css[23];
            artifactCollection = css[24].call(css[25].callGetProperty(variant), mappingConsumeType(consumeTypeCompat),
                    mappingScopeType(scopeCompat), mappingArtifactType(artifactTypeCompat)
            );
        }

        return (FileCollection) ScriptBytecodeAdapter.castToType(artifactFilesSite.callGetProperty(artifactCollection), FileCollection.class);
    }

    @Override
    public String resolveResourceName(@NotNull String resourceName, @NotNull String resolver) {
        Object taskName = $getCallSiteArray()[6].call(variant, resourceName, resolver);
        return ShortTypeHandling.castToString(taskName);
    }

    @Override
    public compat.SigningCompat getBuildConfig() {
        CallSite[] css = $getCallSiteArray();
        Object signingInfo = css[13].callConstructor(SigningConfigInfo.class, project, css[14].callGetProperty(css[15].callGetProperty(variant)));
        return (compat.SigningCompat) ScriptBytecodeAdapter.castToType(signingInfo, compat.SigningCompat.class);
    }

    @Override
    public compat.TaskCompat getDependencyInfo() {
        $getCallSiteArray();
        return taskCompat;
    }

    @Override
    public IArtifactsCompat getArtifacts() {
        $getCallSiteArray();
        return artifactsCompat;
    }

    @Generated
    @Internal
    @Transient
    public MetaClass getMetaClass() {
        MetaClass mc = this.metaClass;
        if (mc != null) {
            return mc;
        }

        MetaClass computeMetaClass = this.computeMetaClass();
        this.metaClass = computeMetaClass;
        return computeMetaClass;
    }

    public MetaClass computeMetaClass() {
        if (this.getClass() != ComponentInfoImpl.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(this.getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    public static transient boolean __$stMC;
    public transient MetaClass metaClass;

    @Generated
    @Internal
    public void setMetaClass(MetaClass mc) {
        this.metaClass = mc;
    }

    public static ClassInfo $staticClassInfo;

    public static SoftReference $callSiteArray;

    public static CallSiteArray $createCallSiteArray() {
        String[] names = new String[48];
        fillCallSiteNames(names);
        CallSiteArray callSiteArray = new CallSiteArray(ComponentInfoImpl.class, names);
        return callSiteArray;
    }

    public static void fillCallSiteNames(String[] names) {
        names[0] = "<$constructor$>";
        names[1] = "artifacts";
        names[2] = "<$constructor$>";
        names[3] = "taskContainer";
        names[4] = "name";
        names[5] = "<$constructor$>";
        names[6] = "computeTaskName";
        names[7] = "get";
        names[8] = "versionName";
        names[9] = "variantDslInfo";
        names[10] = "get";
        names[11] = "applicationId";
        names[12] = "variantDslInfo";
        names[13] = "<$constructor$>";
        names[14] = "signingConfig";
        names[15] = "variantDslInfo";
        names[16] = "<$constructor$>";
        names[17] = "artifactFiles";
        names[18] = "getArtifactCollection";
        names[19] = "variantDependencies";
        names[20] = "mappingConsumeType";
        names[21] = "mappingScopeType";
        names[22] = "mappingArtifactType";
        names[23] = "artifactFiles";
        names[24] = "getArtifactCollection";
        names[25] = "variantDependencies";
        names[26] = "COMPILE_CLASSPATH";
        names[27] = "COMPILE_CLASSPATH";
        names[28] = "RUNTIME_CLASSPATH";
        names[29] = "RUNTIME_CLASSPATH";
        names[30] = "<$constructor$>";
        names[31] = "name";
        names[32] = "ALL";
        names[33] = "ALL";
        names[34] = "EXTERNAL";
        names[35] = "EXTERNAL";
        names[36] = "FILE";
        names[37] = "FILE";
        names[38] = "PROJECT";
        names[39] = "PROJECT";
        names[40] = "REPOSITORY_MODULE";
        names[41] = "REPOSITORY_MODULE";
        names[42] = "<$constructor$>";
        names[43] = "name";
        names[44] = "CLASSES";
        names[45] = "CLASSES";
        names[46] = "RuntimeException";
        names[47] = "name";
    }

    public static CallSite[] $getCallSiteArray() {
        CallSiteArray ret = null;
        if ($callSiteArray == null || (ret = (CallSiteArray)$callSiteArray.get()) == null) {
            ret = $createCallSiteArray();
            $callSiteArray = new SoftReference(ret);
        }
        return ret.array;
    }

    private static ArtifactType mappingArtifactType(ArtifactTypeCompat artifactTypeCompat) {
        try {
            CallSite[] css = $getCallSiteArray();
            Object switchValue = artifactTypeCompat;
            if (!ScriptBytecodeAdapter.isCase(switchValue, css[44].callGetProperty(ArtifactTypeCompat.class))) {
                throw (Throwable) css[46].callConstructor(RuntimeException.class, new GStringImpl(new Object[]{css[47].call(artifactTypeCompat)}, new String[]{"not supprot artifact type: ", ""}));
            } else {
                Object artifactType = css[45].callGetProperty(ArtifactType.class);
                return (ArtifactType) (Object) ShortTypeHandling.castToEnum(artifactType, ArtifactType.class);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static ConsumedConfigType mappingConsumeType(com.landaren.sdk.gradlecompat.api.IComponentInfoCompat.ConsumeTypeCompat consumeTypeCompat) {
        try {
            CallSite[] css = $getCallSiteArray();
            Object switchValue = consumeTypeCompat;
            Object configType;
            if (ScriptBytecodeAdapter.isCase(switchValue, css[26].callGetProperty(
                    ConsumeTypeCompat.class))) {
                configType = css[27].callGetProperty(ConsumedConfigType.class);
                return (ConsumedConfigType) (Object) ShortTypeHandling.castToEnum(configType, ConsumedConfigType.class);
            } else if (ScriptBytecodeAdapter.isCase(switchValue, css[28]
                    .callGetProperty(ConsumeTypeCompat.class))) {
                configType = css[29].callGetProperty(ConsumedConfigType.class);
                return (ConsumedConfigType) (Object) ShortTypeHandling.castToEnum(configType, ConsumedConfigType.class);
            } else {
                throw (Throwable) css[30].callConstructor(RuntimeException.class, new GStringImpl(new Object[]{
                        css[31].call(consumeTypeCompat)
                }, new String[]{"not support consume type: ", ""}));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static ArtifactScope mappingScopeType(ScopeCompat scopeCompat) {
        try {
            CallSite[] css = $getCallSiteArray();
            Object switchValue = scopeCompat;
            Object scope;
            if (ScriptBytecodeAdapter.isCase(switchValue, css[32]
                    .callGetProperty(ScopeCompat.class))) {
                scope = css[33].callGetProperty(ArtifactScope.class);
                return (ArtifactScope) (Object) ShortTypeHandling.castToEnum(scope, ArtifactScope.class);
            } else if (ScriptBytecodeAdapter.isCase(switchValue, css[34]
                    .callGetProperty(ScopeCompat.class))) {
                scope = css[35].callGetProperty(ArtifactScope.class);
                return (ArtifactScope) (Object) ShortTypeHandling.castToEnum(scope, ArtifactScope.class);
            } else if (ScriptBytecodeAdapter.isCase(switchValue, css[36]
                    .callGetProperty(ScopeCompat.class))) {
                scope = css[37].callGetProperty(ArtifactScope.class);
                return (ArtifactScope) (Object) ShortTypeHandling.castToEnum(scope, ArtifactScope.class);
            } else if (ScriptBytecodeAdapter.isCase(switchValue, css[38]
                    .callGetProperty(ScopeCompat.class))) {
                scope = css[39].callGetProperty(ArtifactScope.class);
                return (ArtifactScope) (Object) ShortTypeHandling.castToEnum(scope, ArtifactScope.class);
            } else if (ScriptBytecodeAdapter.isCase(switchValue, css[40]
                    .callGetProperty(ScopeCompat.class))) {
                scope = css[41].callGetProperty(ArtifactScope.class);
                return (ArtifactScope) (Object) ShortTypeHandling.castToEnum(scope, ArtifactScope.class);
            } else {
                throw (Throwable) css[42].callConstructor(RuntimeException.class, new GStringImpl(new Object[]{
                        css[43].call(scopeCompat)
                }, new String[]{"not support scope type: ", ""}));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
