package app.artifacts;

import com.android.build.api.variant.impl.VariantImpl;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.io.File;
import java.lang.ref.SoftReference;

import api.ArtifactDirs;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;

public class ArtifactPaths implements ArtifactDirs, GroovyObject {
    public static ClassInfo classInfo;
    public static transient boolean customMetaClass;
    public static SoftReference callSiteArrayRef;
    public transient MetaClass metaClass;
    public Project project;
    public VariantImpl variant;

    public ArtifactPaths(Project project, VariantImpl variant) {
        getCallSiteArray();
        metaClass = createMetaClass();
        this.project = project;
        this.variant = variant;
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[11];
        fillCallSiteNames(names);
        return new CallSiteArray(ArtifactPaths.class, names);
    }

    private static void fillCallSiteNames(String[] names) {
        names[0] = "buildDirectory";
        names[1] = "projectInfo";
        names[2] = "services";
        names[3] = "asFile";
        names[4] = "get";
        names[5] = "intermediatesDirectory";
        names[6] = "projectInfo";
        names[7] = "services";
        names[8] = "outputsDir";
        names[9] = "projectInfo";
        names[10] = "services";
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

    // variant.services.projectInfo.outputsDir
    @Override
    public File getOutputsDir() {
        CallSite[] sites = getCallSiteArray();
        return (File) ScriptBytecodeAdapter.castToType(sites[8]
                .callGetProperty(sites[9].callGetProperty(sites[10].callGetProperty(variant))), File.class);
    }

    // variant.services.projectInfo.buildDirectory
    @Override
    public File getBuildDirectory() {
        CallSite[] sites = getCallSiteArray();
        return (File) ScriptBytecodeAdapter.castToType(sites[0]
                .callGetProperty(sites[1].callGetProperty(sites[2].callGetProperty(variant))), File.class);
    }

    // variant.services.projectInfo.intermediatesDirectory.get().asFile
    @Override
    public File getIntermediatesDir() {
        CallSite[] sites = getCallSiteArray();
        return (File) ScriptBytecodeAdapter.castToType(sites[3]
                .callGetProperty(sites[4]
                .call(sites[5].callGetProperty(sites[6].callGetProperty(sites[7].callGetProperty(variant))))), File.class);
    }

    public MetaClass createMetaClass() {
        if (getClass() != ArtifactPaths.class) {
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
