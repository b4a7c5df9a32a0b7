#!/bin/bash
# Unpacks the AAR dependencies, puts their classes on the class path (target/classes) and compiles
# res/ of the app and of each AAR into target/resources.ap_ (and target/resources-debug.ap_, the
# debuggable build's) and R.java files: one R for the manifest's package, one for each AAR's and one
# for each package that the sources import R from.
# target/classes and target/test-classes start empty, so no class of a file moved back to pending/ stays behind.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf $T/aar $T/classes $T/test-classes $T/maven-status; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/no-pending
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p $T/aar/$n; (cd $T/aar/$n && jar xf "$f")
  [ -d $T/aar/$n/res ] && find $T/aar/$n/res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "$j"); done
done
# only the Kotlin module files of META-INF stay: they list the AARs' top-level functions
find $T/classes/META-INF -type f ! -name "*.kotlin_module" -delete 2>/dev/null || true
# test-scoped AARs (Robolectric's androidx.test) give their classes to the tests only, no resources
mkdir -p $T/test-classes
for f in $T/aar-test-files/*.aar; do
  [ -f "$T/aar-files/$(basename "$f")" ] && continue
  d=$T/aar-test/$(basename "$f" .aar); mkdir -p $d; (cd $d && jar xf "$f" classes.jar)
  [ -f $d/classes.jar ] && (cd $T/test-classes && jar xf $d/classes.jar && rm -rf META-INF)
done
res=(-S src/main/res); pk=()
[ -d src/main/assets ] && res+=(-A src/main/assets)
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
srcs=(src/main/java); [ -d pending ] && srcs+=(pending)
pk+=($(grep -rhoE '^import [A-Za-z0-9_.]+\.R(\.[a-z]+)?;?\s*$' "${srcs[@]}" | sed -E 's/^import //; s/\.R(\.[a-z]+)?;?\s*$//' | sort -u))
pk+=($(grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' "${srcs[@]}" | xargs grep -LE '^import .*\.R;?\s*$' | xargs sed -n -E 's/^package ([A-Za-z0-9_.]+);?.*/\1/p' | sort -u))
extra=$(printf '%s\n' "${pk[@]}" | sort -u | grep -vx 'com.landaren.zennorio' | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# the debuggable build's APK: the same resources, its manifest marked android:debuggable="true" as a debug build's is
aapt package -f --auto-add-overlay --non-constant-id --debug-mode -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources-debug.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.landaren.zennorio\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
