#!/bin/sh
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied to
# target/aar (classes.jar and libs/*.jar onto the class path, res/ for aapt), then generates R
# with Debian's aapt for the app, its extra packages and every AAR that has resources.
set -e
T=$1; B=$2; FW=$3
cd "$T/aar"
S=""; P="com.vallalor.esl.client:com.vallalor.mts.ctsiscanner"
for a in *.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir "$d"; (cd "$d" && jar xf "../$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$T/aar/$j" && rm -rf META-INF)
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S $T/aar/$d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" $S -I "$FW" --extra-packages "$P" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.vallalor.android.mts.client\n' \
  "$T/resources.ap_" "$B/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
