package app.build;

import com.android.build.api.variant.impl.VariantImpl;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;

public class VariantBytecodeImpl implements compat.BytecodeFiles, GroovyObject {
    public Project project;
    public VariantImpl variant;
    public VariantBytecodeImpl(Project project, VariantImpl variant) {
        $getCallSiteArray();
        MetaClass computeMetaClass = this.computeMetaClass();
        this.metaClass = computeMetaClass;
        this.project = project;
        this.variant = variant;
    }

    @Override
    public FileCollection getAllPreJavacGeneratedBytecode() {
        CallSite[] css = $getCallSiteArray();
        Object bytecode = css[0].callGetProperty(css[1].callGetProperty(variant));
        return (FileCollection) ScriptBytecodeAdapter.castToType(bytecode, FileCollection.class);
    }

    @Override
    public FileCollection getAllPostJavacGeneratedBytecode() {
        CallSite[] css = $getCallSiteArray();
        Object bytecode = css[2].callGetProperty(css[3].callGetProperty(variant));
        return (FileCollection) ScriptBytecodeAdapter.castToType(bytecode, FileCollection.class);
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
        if (this.getClass() != VariantBytecodeImpl.class) {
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
        String[] names = new String[4];
        fillCallSiteNames(names);
        CallSiteArray callSiteArray = new CallSiteArray(VariantBytecodeImpl.class, names);
        return callSiteArray;
    }

    public static void fillCallSiteNames(String[] names) {
        names[0] = "allPreJavacGeneratedBytecode";
        names[1] = "variantData";
        names[2] = "allPostJavacGeneratedBytecode";
        names[3] = "variantData";
    }

    public static CallSite[] $getCallSiteArray() {
        CallSiteArray ret = null;
        if ($callSiteArray == null || (ret = (CallSiteArray)$callSiteArray.get()) == null) {
            ret = $createCallSiteArray();
            $callSiteArray = new SoftReference(ret);
        }
        return ret.array;
    }
}
