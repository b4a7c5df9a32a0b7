package build.artifacts.compat;

import com.android.build.api.variant.impl.VariantImpl;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import j6.ArtifactDirs;

import java.beans.Transient;
import java.io.File;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;

public class ProjectDirsImpl implements ArtifactDirs,
        GroovyObject {
    public static ClassInfo $staticClassInfo;
    public static transient boolean $metaClassChanged;
    public static SoftReference $callSiteArray;
    public transient MetaClass metaClass;
    public Project project;
    public VariantImpl variant;
    public ProjectDirsImpl(Project project, VariantImpl variant) {
        $getCallSiteArray();
        this.metaClass = $getStaticMetaClass();
        this.project = project;
        this.variant = variant;
    }

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[9];
        $createCallSiteNames(names);
        return new CallSiteArray(ProjectDirsImpl.class, names);
    }

    private static void $createCallSiteNames(String[] names) {
        names[0] = "buildDirectory";
        names[1] = "projectInfo";
        names[2] = "services";
        names[3] = "intermediatesDir";
        names[4] = "projectInfo";
        names[5] = "services";
        names[6] = "outputsDir";
        names[7] = "projectInfo";
        names[8] = "services";
    }

    private static CallSite[] $getCallSiteArray() {
        SoftReference ref = $callSiteArray;
        CallSiteArray array;
        if (ref == null || (array = (CallSiteArray) ref.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    @Override
    public File getIntermediatesDir() {
        CallSite[] sites = $getCallSiteArray();
        return (File)ScriptBytecodeAdapter.castToType(sites[3].callGetProperty(sites[4].callGetProperty(sites[5].callGetProperty(this.variant))), File.class);
    }


    @Override
    public File getBuildDirectory() {
        CallSite[] sites = $getCallSiteArray();
        return (File)ScriptBytecodeAdapter.castToType(sites[0].callGetProperty(sites[1].callGetProperty(sites[2].callGetProperty(this.variant))), File.class);
    }

    @Override
    public File getOutputsDir() {
        CallSite[] sites = $getCallSiteArray();
        return (File)ScriptBytecodeAdapter.castToType(sites[6].callGetProperty(sites[7].callGetProperty(sites[8].callGetProperty(this.variant))), File.class);
    }

    public MetaClass $getStaticMetaClass() {
        if (((Object) this).getClass() != ProjectDirsImpl.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(((Object) this).getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    @Generated
    @Internal
    @Transient
    public MetaClass getMetaClass() {
        MetaClass current = this.metaClass;
        if (current != null) {
            return current;
        }
        return this.metaClass = $getStaticMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }
}
