package build.artifacts.compat;

import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import j6.ArtifactCollections;
import j6.ArtifactProvider;
import j6.ArtifactStore;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;

public class ComponentHolderImpl implements ArtifactProvider,
        GroovyObject {
    public static ClassInfo $staticClassInfo;
    public static transient boolean $metaClassChanged;
    public static SoftReference $callSiteArray;
    public transient MetaClass metaClass;

    public ComponentHolderImpl(Project project) {
        CallSite[] sites = $getCallSiteArray();
        this.metaClass = $getStaticMetaClass();
        this.projectInfo = (ArtifactStore)ScriptBytecodeAdapter.castToType(sites[0].callConstructor(ProjectInfoImpl.class, project), ArtifactStore.class);
        this.services = (ArtifactCollections)ScriptBytecodeAdapter.castToType(sites[1].callConstructor(ProjectServicesImpl.class, project), ArtifactCollections.class);
    }

    public ArtifactStore projectInfo;
    public ArtifactCollections services;

    private static CallSiteArray $createCallSiteArray() {
        String[] names = new String[2];
        $createCallSiteNames(names);
        return new CallSiteArray(ComponentHolderImpl.class, names);
    }

    private static void $createCallSiteNames(String[] names) {
        names[0] = "<$constructor$>";
        names[1] = "<$constructor$>";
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
    public ArtifactStore getArtifactStore() {
        $getCallSiteArray();
        return this.projectInfo;
    }

    @Override
    public ArtifactCollections getArtifactCollections() {
        $getCallSiteArray();
        return this.services;
    }
    @Override
    public IArtifactsCompat getArtifactsCompat() {
        return null;
    }

    public MetaClass $getStaticMetaClass() {
        if (((Object) this).getClass() != ComponentHolderImpl.class) {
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
