package app.build;

import com.android.build.gradle.internal.dsl.SigningConfig;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.beans.Transient;
import java.io.File;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;

import signing.SigningCompat;

public class SigningConfigInfo implements SigningCompat, GroovyObject {
    public Project project;
    public SigningConfig signingConfig;

    public SigningConfigInfo(Project project, SigningConfig signingConfig) {
        $getCallSiteArray();
        MetaClass $getStaticMetaClass = $getStaticMetaClass();
        this.metaClass = $getStaticMetaClass;
        this.project = project;
        this.signingConfig = signingConfig;
    }

    @Override
    public String getKeyAlias() {
        return ShortTypeHandling.castToString($getCallSiteArray()[1].callGetProperty(signingConfig));
    }

    @Override
    public String getStoreType() {
        return ShortTypeHandling.castToString($getCallSiteArray()[4].callGetProperty(signingConfig));
    }

    @Override
    public File getStoreFile() {
        return (File) ScriptBytecodeAdapter.castToType($getCallSiteArray()[2].callGetProperty(signingConfig), File.class);
    }

    @Override
    public String getKeyPassword() {
        return ShortTypeHandling.castToString($getCallSiteArray()[0].callGetProperty(signingConfig));
    }

    @Override
    public String getStorePassword() {
        return ShortTypeHandling.castToString($getCallSiteArray()[3].callGetProperty(signingConfig));
    }

    @Override
    public String getName() {
        return ShortTypeHandling.castToString($getCallSiteArray()[5].call(signingConfig));
    }

    public static CallSiteArray $createCallSiteArray() {
        String[] $createCallSiteArray_1 = new String[6];
        $fillCallSiteNames($createCallSiteArray_1);
        return new CallSiteArray(SigningConfigInfo.class, $createCallSiteArray_1);
    }

    // Property and method names resolved dynamically on the signing config
    public static void $fillCallSiteNames(String[] names) {
        names[0] = "keyPassword";
        names[1] = "keyAlias";
        names[2] = "storeFile";
        names[3] = "storePassword";
        names[4] = "storeType";
        names[5] = "getName";
    }

    // Call sites are cached softly and rebuilt once collected
    public static CallSite[] $getCallSiteArray() {
        SoftReference softReference = $callSiteArray;
        CallSiteArray callSiteArray;
        if (softReference == null || (callSiteArray = (CallSiteArray) softReference.get()) == null) {
            callSiteArray = $createCallSiteArray();
            $callSiteArray = new SoftReference(callSiteArray);
        }
        return callSiteArray.array;
    }

    @Generated
    @Internal
    @Transient
    public MetaClass getMetaClass() {
        MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        MetaClass createdMetaClass = $getStaticMetaClass();
        this.metaClass = createdMetaClass;
        return createdMetaClass;
    }

    public MetaClass $getStaticMetaClass() {
        if (getClass() != SigningConfigInfo.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(getClass());
            $staticClassInfo = classInfo;
        }
        return classInfo.getMetaClass();
    }

    public static ClassInfo $staticClassInfo;
    public static transient boolean $staticMetaClassFlag;
    public static SoftReference $callSiteArray;
    public transient MetaClass metaClass;

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }
}
