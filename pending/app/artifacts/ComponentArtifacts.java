package app.artifacts;

import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.lang.ref.SoftReference;

import api.ArtifactCollections;
import api.ArtifactProvider;
import api.ArtifactStore;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;

public class ComponentArtifacts implements ArtifactProvider, GroovyObject {
    public static ClassInfo classInfo;
    public static transient boolean customMetaClass;
    public static SoftReference callSiteArrayRef;
    public transient MetaClass metaClass;
    public ArtifactStore store;
    public ArtifactCollections collection;

    public ComponentArtifacts(Project project) {
        CallSite[] sites = getCallSiteArray();
        metaClass = createMetaClass();
        store = (ArtifactStore) ScriptBytecodeAdapter.castToType(sites[0].callConstructor(StoreImpl.class, project), ArtifactStore.class);
        collection = (ArtifactCollections) ScriptBytecodeAdapter.castToType(sites[1].callConstructor(CollectionImpl.class, project), ArtifactCollections.class);
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[2];
        fillCallSiteNames(names);
        return new CallSiteArray(ComponentArtifacts.class, names);
    }

    private static void fillCallSiteNames(String[] names) {
        names[0] = "<$constructor$>";
        names[1] = "<$constructor$>";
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

    @Override
    public ArtifactStore getStore() {
        getCallSiteArray();
        return store;
    }

    @Override
    public ArtifactCollections getCollections() {
        getCallSiteArray();
        return collection;
    }

    @Override
    public IArtifactsCompat getArtifactsCompat() {
        getCallSiteArray();
        return (IArtifactsCompat) ScriptBytecodeAdapter.castToType(null, IArtifactsCompat.class);
    }

    public MetaClass createMetaClass() {
        if (getClass() != ComponentArtifacts.class) {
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
        MetaClass current = metaClass;
        if (current != null) {
            return current;
        }
        return metaClass = createMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass newMetaClass) {
        metaClass = newMetaClass;
    }
}
