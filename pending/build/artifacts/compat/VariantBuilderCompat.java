package build.artifacts.compat;

import com.android.build.api.variant.impl.VariantBuilderImpl;
import com.android.build.gradle.internal.core.dsl.VariantDslInfo;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;
import org.jetbrains.annotations.NotNull;

public class VariantBuilderCompat
        implements GroovyObject,
                compatapi.BeforeVariantInfo {
    public static ClassInfo $staticClassInfo;

    // when set, property access is dispatched through the call sites instead of the direct path
    public static transient boolean $fallbackDispatch;

    public static SoftReference $callSiteArray;

    public transient MetaClass $metaClass;

    public Project project;

    public VariantBuilderImpl variantBuilder;

    public VariantBuilderCompat(Project project, VariantBuilderImpl variantBuilderImpl) {
        $getCallSiteArray();
        this.$metaClass = $getStaticMetaClass();
        this.project = project;
        this.variantBuilder = variantBuilderImpl;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] strArr = new String[10];
        $createCallSiteArray_1(strArr);
        return new CallSiteArray(VariantBuilderCompat.class, strArr);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "name";
        names[1] = "applicationId";
        names[2] = "mergedFlavor";
        names[3] = "getVariantDslInfo";
        names[4] = "applicationId";
        names[5] = "mergedFlavor";
        names[6] = "mergedFlavor";
        names[7] = "getVariantDslInfo";
        names[8] = "mergedFlavor";
        names[9] = "dslInfo";
    }

    private static CallSite[] $getCallSiteArray() {
        CallSiteArray callSiteArrayCreateCallSiteArray;
        if ($callSiteArray == null || (callSiteArrayCreateCallSiteArray = (CallSiteArray) $callSiteArray.get()) == null) {
            callSiteArrayCreateCallSiteArray = $createCallSiteArray();
            $callSiteArray = new SoftReference(callSiteArrayCreateCallSiteArray);
        }
        return callSiteArrayCreateCallSiteArray.array;
    }

    @Override
    public void setApplicationId(@NotNull String appId) {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            Object mergedFlavor = !$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()
                    ? $callSiteArray[8].callGetProperty(getVariantDslInfo())
                    : $callSiteArray[6].callGetProperty($callSiteArray[7].callCurrent(this));
            ScriptBytecodeAdapter.setProperty(appId, null, mergedFlavor, "applicationId");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getApplicationId() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            CallSite callSite;
            Object mergedFlavor;
            if (!$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()) {
                callSite = $callSiteArray[4];
                mergedFlavor = $callSiteArray[5].callGetProperty(getVariantDslInfo());
            } else {
                callSite = $callSiteArray[1];
                mergedFlavor = $callSiteArray[2].callGetProperty($callSiteArray[3].callCurrent(this));
            }
            return ShortTypeHandling.castToString(callSite.callGetProperty(mergedFlavor));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getName() {
        try {
            return ShortTypeHandling.castToString($getCallSiteArray()[0].callGetProperty(variantBuilder));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final VariantDslInfo getVariantDslInfo() {
        try {
            return (VariantDslInfo) ScriptBytecodeAdapter.asType($getCallSiteArray()[9].callGetProperty(variantBuilder), VariantDslInfo.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != VariantBuilderCompat.class) {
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

    // rethrows the Throwable declared by Groovy call sites without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
