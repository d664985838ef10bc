#!/bin/bash
# Unpacks the AAR dependencies into target/classes and makes R for the app and every AAR package
# with Debian's aapt (run by the pom in generate-sources).
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p aar/$n
  (cd aar/$n && jar xf ../../$f)
  if [ -f aar/$n/classes.jar ]; then (cd classes && jar xf ../aar/$n/classes.jar); fi
  for j in aar/$n/libs/*.jar; do [ -f "$j" ] && (cd classes && jar xf ../$j); done
done
rm -rf classes/META-INF
S=""; P=""
for d in aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S $d/res"
    P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $S --extra-packages "${P#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
