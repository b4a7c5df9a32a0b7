package app.build;

import app.api.ArtifactCollections;
import app.api.ArtifactProvider;
import app.api.ArtifactStore;
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat;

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

public class PluginContext implements ArtifactProvider, groovy.lang.GroovyObject {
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

    public ArtifactStore dirProvider;

    public ArtifactCollections configProvider;

    public PluginContext(Project project) {
        super();
        CallSite storeConstructor = $getCallSiteArray()[0];
        CallSite collectionsConstructor = $getCallSiteArray()[1];
        this.metaClass = createMetaClass();
        try {
            this.dirProvider = (ArtifactStore) ScriptBytecodeAdapter.castToType(storeConstructor.callConstructor(TaskRegistryImpl.class, project),
                    ArtifactStore.class);
            this.configProvider = (ArtifactCollections) ScriptBytecodeAdapter.castToType(collectionsConstructor.callConstructor(ConfigFactoryImpl.class, project),
                    ArtifactCollections.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static CallSiteArray createCallSiteArray() {
        String[] names = new String[2];
        fillCallSiteNames(names);
        return new CallSiteArray(PluginContext.class, names);
    }

    public static void fillCallSiteNames(String[] names) {
        names[0] = "<$constructor$>";
        names[1] = "<$constructor$>";
    }

    @Override
    public ArtifactStore getDirProvider() {
        $getCallSiteArray();
        return dirProvider;
    }

    @Override
    public ArtifactCollections getConfigProvider() {
        $getCallSiteArray();
        return configProvider;
    }

    // This context provides no artifacts compat.
    @Override
    public IArtifactsCompat getArtifactsCompat() {
        $getCallSiteArray();
        return null;
    }

    public MetaClass createMetaClass() {
        if (this.getClass() != PluginContext.class) {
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
