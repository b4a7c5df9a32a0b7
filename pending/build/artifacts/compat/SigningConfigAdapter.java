package build.artifacts.compat;

import com.android.build.gradle.internal.dsl.SigningConfig;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;

import j6.SigningConfigSource;

import java.beans.Transient;
import java.io.File;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;

public class SigningConfigAdapter implements SigningConfigSource, GroovyObject {
   public SigningConfig signingConfig;
   public Project project;
   public transient MetaClass metaClass;
 
   public static ClassInfo classInfo;
   public static transient boolean __$stMC; 
   public static SoftReference callSiteCache;

   public SigningConfigAdapter(Project project, SigningConfig signingConfig) {
      getCallSites();
      MetaClass staticMetaClass = this.$getStaticMetaClass();
      this.metaClass = staticMetaClass;
      this.project = project;
      this.signingConfig = signingConfig;
   }
 
   @Override
   public String getKeyAlias() {
      try {
         CallSite[] callSites = getCallSites();
         return ShortTypeHandling.castToString(callSites[1].callGetProperty(this.signingConfig));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
 
   @Override
   public String getStoreType() {
      try {
         CallSite[] callSites = getCallSites();
         return ShortTypeHandling.castToString(callSites[4].callGetProperty(this.signingConfig));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
 
   @Override
   public File getStoreFile() {
      try {
         CallSite[] callSites = getCallSites();
         Object storeFile = callSites[2].callGetProperty(this.signingConfig);
         return (File) ScriptBytecodeAdapter.castToType(storeFile, File.class);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
 
   @Override
   public String getKeyPassword() {
      try {
         CallSite[] callSites = getCallSites();
         return ShortTypeHandling.castToString(callSites[0].callGetProperty(this.signingConfig));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
 
   @Override
   public String getStorePassword() {
      try {
         CallSite[] callSites = getCallSites();
         return ShortTypeHandling.castToString(callSites[3].callGetProperty(this.signingConfig));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
 
   @Override
   public String getName() {
      try {
         CallSite[] callSites = getCallSites();
         return ShortTypeHandling.castToString(callSites[5].call(this.signingConfig));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
 
   public MetaClass $getStaticMetaClass() {
      Class currentClass = this.getClass();
      if(currentClass != SigningConfigAdapter.class) {
         return ScriptBytecodeAdapter.initMetaClass(this);
      } else {
         ClassInfo info = classInfo;
         if(info == null) {
            classInfo = info = ClassInfo.getClassInfo(this.getClass());
         }

         return info.getMetaClass();
      }
   }
 
   @Generated
   @Internal
   @Transient
   public MetaClass getMetaClass() {
      MetaClass current = this.metaClass;
      if(current != null) {
         return current;
      } else {
         MetaClass created = this.$getStaticMetaClass();
         this.metaClass = created;
         return created;
      }
   }
 
   @Generated
   @Internal
   public void setMetaClass(MetaClass metaClass) {
      this.metaClass = metaClass;
   }
 
  private static CallSiteArray $createCallSiteArray() {
      String[] names = new String[6];
      $createCallSiteArray_1(names);
      return new CallSiteArray(SigningConfigAdapter.class, names);
   }

   // Property and method names resolved through the call sites, by index
   private static void $createCallSiteArray_1(String[] names) {
      names[0] = "keyPassword";
      names[1] = "keyAlias";
      names[2] = "storeFile";
      names[3] = "storePassword";
      names[4] = "storeType";
      names[5] = "getName";
   }

   // Returns the cached call sites, rebuilding them if the soft reference was cleared
   private static CallSite[] getCallSites() {
      SoftReference cache = callSiteCache;
      CallSiteArray array;
      if (cache == null || (array = (CallSiteArray) cache.get()) == null) {
         array = $createCallSiteArray();
         callSiteCache = new SoftReference<>(array);
      }
      return array.array;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
