package app.artifacts;

import com.android.build.api.variant.impl.VariantBuilderImpl;
import com.android.build.gradle.internal.core.dsl.VariantDslInfo;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import api.BeforeVariantInfo;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;
import org.jetbrains.annotations.NotNull;

public class VariantSettings implements BeforeVariantInfo, GroovyObject {
    public static ClassInfo classInfo;
    public static transient boolean customMetaClass;
    public static SoftReference callSiteArrayRef;
    public transient MetaClass metaClass;
    public Project project;
    public VariantBuilderImpl variantBuilder;

    public VariantSettings(Project project, VariantBuilderImpl variantBuilder) {
        getCallSiteArray();
        metaClass = createMetaClass();
        this.project = project;
        this.variantBuilder = variantBuilder;
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[10];
        fillCallSiteNames(names);
        return new CallSiteArray(VariantSettings.class, names);
    }

    private static void fillCallSiteNames(String[] names) {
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

    private static CallSite[] getCallSiteArray() {
        SoftReference ref = callSiteArrayRef;
        CallSiteArray array;
        if (ref == null || (array = (CallSiteArray) ref.get()) == null) {
            array = createCallSiteArray();
            callSiteArrayRef = new SoftReference<>(array);
        }
        return array.array;
    }

    private VariantDslInfo getVariantDslInfo() {
        return (VariantDslInfo) ScriptBytecodeAdapter.asType(getCallSiteArray()[9].callGetProperty(variantBuilder), VariantDslInfo.class);
    }

    // Writes applicationId onto the merged flavor of the variant's DSL info
    @Override
    public void setApplicationId(@NotNull String applicationId) {
        CallSite[] sites = getCallSiteArray();
        ScriptBytecodeAdapter.setProperty(applicationId, null,
                !customMetaClass && !BytecodeInterface8.disabledStandardMetaClass() ? sites[8].callGetProperty(getVariantDslInfo())
                : sites[6].callGetProperty(sites[7].callCurrent(this)), "applicationId");
    }

    public MetaClass createMetaClass() {
        if (getClass() != VariantSettings.class) {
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

    @Override
    public String getApplicationId() {
        CallSite[] sites = getCallSiteArray();
        CallSite site;
        Object flavor;
        if (!customMetaClass && !BytecodeInterface8.disabledStandardMetaClass()) {
            site = sites[4];
            flavor = sites[5].callGetProperty(getVariantDslInfo());
        } else {
            site = sites[1];
            flavor = sites[2].callGetProperty(sites[3].callCurrent(this));
        }
        return ShortTypeHandling.castToString(site.callGetProperty(flavor));
    }

    @Override
    public String getName() {
        return ShortTypeHandling.castToString(getCallSiteArray()[0].callGetProperty(variantBuilder));
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }
}
