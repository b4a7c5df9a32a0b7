package app.build;

import com.android.build.api.variant.impl.VariantBuilderImpl;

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
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;
import org.jetbrains.annotations.NotNull;

public class VariantInfoImpl implements compat.BeforeVariantInfo, GroovyObject {
    public Project project;
    public VariantBuilderImpl variantBuilder;
    public VariantInfoImpl(Project project, VariantBuilderImpl variantBuilder) {
        $getCallSiteArray();
        MetaClass computeMetaClass = this.computeMetaClass();
        this.metaClass = computeMetaClass;
        this.project = project;
        this.variantBuilder = variantBuilder;
    }

    @Override
    public String getName() {
        CallSite cs = $getCallSiteArray()[0];
        return ShortTypeHandling.castToString(cs.callGetProperty(variantBuilder));
    }

    @Override
    public String getApplicationId() {
        CallSite[] css = $getCallSiteArray();
        return ShortTypeHandling.castToString(
                css[1].callGetProperty(css[2]
                        .callGetProperty(css[3]
                                .callGetProperty(variantBuilder)))
        );
    }

    @Override
    public void setApplicationId(@NotNull String applicationId) {
        CallSite[] css = $getCallSiteArray();
        ScriptBytecodeAdapter.setProperty(applicationId, null, css[4].callGetProperty(css[5].callGetProperty(variantBuilder)), "applicationId");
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
        if (this.getClass() != VariantInfoImpl.class) {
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
        String[] names = new String[6];
        fillCallSiteNames(names);
        CallSiteArray callSiteArray = new CallSiteArray(VariantInfoImpl.class, names);
        return callSiteArray;
    }

    public static void fillCallSiteNames(String[] names) {
        names[0] = "name";
        names[1] = "applicationId";
        names[2] = "mergedFlavor";
        names[3] = "variantDslInfo";
        names[4] = "mergedFlavor";
        names[5] = "variantDslInfo";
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
