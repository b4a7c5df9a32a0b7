package build.artifacts.compat;

import com.android.build.api.component.impl.ComponentImpl;
import com.android.build.api.variant.impl.VariantImpl;
import com.android.build.gradle.internal.variant.BaseVariantData;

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
import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;

public class VariantDataCompat
        implements GroovyObject,
                compatapi.BytecodeFiles {
    public static ClassInfo $staticClassInfo;

    // when set, property access is dispatched through the call sites instead of the direct path
    public static transient boolean $fallbackDispatch;

    public static SoftReference $callSiteArray;

    public transient MetaClass $metaClass;

    public Project project;

    public VariantImpl variant;

    public VariantDataCompat(Project project, VariantImpl variantImpl) {
        $getCallSiteArray();
        this.$metaClass = $getStaticMetaClass();
        this.project = project;
        this.variant = variantImpl;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] strArr = new String[11];
        $createCallSiteArray_1(strArr);
        return new CallSiteArray(VariantDataCompat.class, strArr);
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "allPreJavacGeneratedBytecode";
        names[1] = "getVariantData";
        names[2] = "allPreJavacGeneratedBytecode";
        names[3] = "allPostJavacGeneratedBytecode";
        names[4] = "getVariantData";
        names[5] = "allPostJavacGeneratedBytecode";
        names[6] = "class";
        names[7] = "superclass";
        names[8] = "getDeclaredField";
        names[9] = "setAccessible";
        names[10] = "get";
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
    public FileCollection getAllPostJavacGeneratedBytecode() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            return (FileCollection) ScriptBytecodeAdapter.castToType(!$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()
                    ? $callSiteArray[5].callGetProperty(getVariantData())
                    : $callSiteArray[3].callGetProperty($callSiteArray[4].callCurrent(this)), FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FileCollection getAllPreJavacGeneratedBytecode() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            return (FileCollection) ScriptBytecodeAdapter.castToType(!$fallbackDispatch && !BytecodeInterface8.disabledStandardMetaClass()
                    ? $callSiteArray[2].callGetProperty(getVariantData())
                    : $callSiteArray[0].callGetProperty($callSiteArray[1].callCurrent(this)), FileCollection.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != VariantDataCompat.class) {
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

    // walks up to ComponentImpl and reads its private variantData field by reflection
    public final BaseVariantData getVariantData() {
        try {
            CallSite[] $callSiteArray = $getCallSiteArray();
            Object type = $callSiteArray[6].callGetProperty(variant);
            while (ScriptBytecodeAdapter.compareNotEqual(type, null)
                    && ScriptBytecodeAdapter.compareNotEqual(type, ComponentImpl.class)) {
                type = $callSiteArray[7].callGetProperty(type);
            }
            Object field = $callSiteArray[8].call(type, "variantData");
            $callSiteArray[9].call(field, Boolean.TRUE);
            return (BaseVariantData) ScriptBytecodeAdapter.asType($callSiteArray[10].call(field, variant), BaseVariantData.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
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
