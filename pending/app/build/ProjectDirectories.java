package app.build;

import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public class ProjectDirectories implements app.api.ArtifactDirs, groovy.lang.GroovyObject {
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

    public com.android.build.api.variant.impl.VariantImpl variant;

    public org.gradle.api.Project project;

    public ProjectDirectories(org.gradle.api.Project project, com.android.build.api.variant.impl.VariantImpl variant) {
        $getCallSiteArray();
        this.metaClass = createMetaClass();
        this.project = project;
        this.variant = variant;
    }

    public static CallSiteArray createCallSiteArray() {
        String[] names = new String[9];
        fillCallSiteNames(names);
        return new CallSiteArray(ProjectDirectories.class, names);
    }

    public static void fillCallSiteNames(String[] names) {
        names[0] = "buildDir";
        names[1] = "projectInfo";
        names[2] = "services";
        names[3] = "intermediatesDir";
        names[4] = "projectInfo";
        names[5] = "services";
        names[6] = "outputsDir";
        names[7] = "projectInfo";
        names[8] = "services";
    }

    @Override
    public java.io.File getOutputsDir() {
        try {
            return (java.io.File) ScriptBytecodeAdapter.castToType($getCallSiteArray()[6].callGetProperty($getCallSiteArray()[7].callGetProperty($getCallSiteArray()[8].callGetProperty(variant))), java.io.File.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public java.io.File getBuildDir() {
        try {
            return (java.io.File) ScriptBytecodeAdapter.castToType($getCallSiteArray()[0].callGetProperty($getCallSiteArray()[1].callGetProperty($getCallSiteArray()[2].callGetProperty(variant))), java.io.File.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public java.io.File getIntermediatesDir() {
        try {
            return (java.io.File) ScriptBytecodeAdapter.castToType($getCallSiteArray()[3].callGetProperty($getCallSiteArray()[4].callGetProperty($getCallSiteArray()[5].callGetProperty(variant))), java.io.File.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MetaClass createMetaClass() {
        if (this.getClass() != ProjectDirectories.class) {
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
