package app.artifacts;

import com.android.build.gradle.internal.dsl.SigningConfig;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.io.File;
import java.lang.ref.SoftReference;

import app.signing.SigningCompat;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;

public class SigningConfigWrapper implements SigningCompat, GroovyObject {
    public static ClassInfo staticClassInfo;
    public static transient boolean staticMetaClassInitialized;
    public static SoftReference<CallSiteArray> callSiteArrayRef;
    public transient MetaClass metaClass;

    public Project project;
    public SigningConfig signingConfig;

    public SigningConfigWrapper(Project project, SigningConfig signingConfig) {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        metaClass = getStaticMetaClass();
        this.project = project;
        this.signingConfig = signingConfig;
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[6];
        fillCallSiteNames(names);
        return new CallSiteArray(SigningConfigWrapper.class, names);
    }

    // Property and method names resolved dynamically on the signing config.
    private static void fillCallSiteNames(String[] names) {
        names[0] = "keyPassword";
        names[1] = "keyAlias";
        names[2] = "storeFile";
        names[3] = "storePassword";
        names[4] = "storeType";
        names[5] = "getName";
    }

    // Call sites are cached behind a soft reference and rebuilt once collected.
    private static CallSite[] getCallSiteArray() {
        SoftReference<CallSiteArray> ref = SigningConfigWrapper.callSiteArrayRef;
        CallSiteArray array;
        if (ref == null || (array = ref.get()) == null) {
            array = createCallSiteArray();
            SigningConfigWrapper.callSiteArrayRef = new SoftReference<>(array);
        }
        return array.array;
    }

    @Override
    public String getKeyAlias() {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        return ShortTypeHandling.castToString(arrayOfCallSite[1].callGetProperty(signingConfig));
    }

    @Override
    public String getStoreType() {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        return ShortTypeHandling.castToString(arrayOfCallSite[4].callGetProperty(signingConfig));
    }

    @Override
    public File getStoreFile() {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        return (File) ScriptBytecodeAdapter.castToType(arrayOfCallSite[2].callGetProperty(signingConfig), File.class);
    }

    @Override
    public String getKeyPassword() {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        return ShortTypeHandling.castToString(arrayOfCallSite[0].callGetProperty(signingConfig));
    }

    @Override
    public String getStorePassword() {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        return ShortTypeHandling.castToString(arrayOfCallSite[3].callGetProperty(signingConfig));
    }

    @Override
    public String getName() {
        CallSite[] arrayOfCallSite = getCallSiteArray();
        return ShortTypeHandling.castToString(arrayOfCallSite[5].call(signingConfig));
    }

    public MetaClass getStaticMetaClass() {
        if (((Object) this).getClass() != SigningConfigWrapper.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = SigningConfigWrapper.staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(((Object) this).getClass());
            SigningConfigWrapper.staticClassInfo = classInfo;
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
        return this.metaClass = getStaticMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }
}
