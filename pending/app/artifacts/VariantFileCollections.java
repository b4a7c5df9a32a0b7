package app.artifacts;

import com.android.build.api.component.impl.ComponentImpl;
import com.android.build.api.variant.impl.VariantImpl;
import com.android.build.gradle.internal.variant.BaseVariantData;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import api.BytecodeFiles;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;
import org.gradle.api.file.FileCollection;

public class VariantFileCollections implements BytecodeFiles, GroovyObject {
    public static ClassInfo classInfo;
    public static transient boolean customMetaClass;
    public static SoftReference callSiteArrayRef;
    public transient MetaClass metaClass;
    public Project project;
    public VariantImpl variant;

    public VariantFileCollections(Project project, VariantImpl variant) {
        getCallSiteArray();
        metaClass = createMetaClass();
        this.project = project;
        this.variant = variant;
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[11];
        fillCallSiteNames(names);
        return new CallSiteArray(VariantFileCollections.class, names);
    }

    private static void fillCallSiteNames(String[] names) {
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

    private static CallSite[] getCallSiteArray() {
        SoftReference ref = callSiteArrayRef;
        CallSiteArray array;
        if (ref == null || (array = (CallSiteArray) ref.get()) == null) {
            array = createCallSiteArray();
            callSiteArrayRef = new SoftReference<>(array);
        }
        return array.array;
    }

    // Walks up the variant's class hierarchy to ComponentImpl and reads its private variantData field
    private BaseVariantData getVariantData() {
        CallSite[] sites = getCallSiteArray();
        Object cls;
        for (cls = sites[6].callGetProperty(variant); ScriptBytecodeAdapter.compareNotEqual(cls, null)
                && ScriptBytecodeAdapter.compareNotEqual(cls, ComponentImpl.class); cls = sites[7].callGetProperty(cls)) {}
        Object field = sites[8].call(cls, "variantData");
        sites[9].call(field, Boolean.TRUE);
        return (BaseVariantData) ScriptBytecodeAdapter.asType(sites[10].call(field, variant), BaseVariantData.class);
    }

    @Override
    public FileCollection getAllPostJavacGeneratedBytecode() {
        CallSite[] sites = getCallSiteArray();
        return (FileCollection) ScriptBytecodeAdapter.castToType(!customMetaClass && !BytecodeInterface8.disabledStandardMetaClass()
                ? sites[5].callGetProperty(getVariantData()) : sites[3].callGetProperty(sites[4].callCurrent(this)),
                FileCollection.class);
    }

    @Override
    public FileCollection getAllPreJavacGeneratedBytecode() {
        CallSite[] sites = getCallSiteArray();
        return (FileCollection) ScriptBytecodeAdapter.castToType(!customMetaClass && !BytecodeInterface8.disabledStandardMetaClass()
                ? sites[2].callGetProperty(getVariantData()) : sites[0].callGetProperty(sites[1].callCurrent(this)),
                FileCollection.class);
    }

    public MetaClass createMetaClass() {
        if (getClass() != VariantFileCollections.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = classInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(getClass());
            classInfo = info;
        }
        return info.getMetaClass();
    }

    @Generated
    @Internal
    @Transient
    public MetaClass getMetaClass() {
        MetaClass current = this.metaClass;
        if (current != null) {
            return current;
        }
        return this.metaClass = createMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }
}
