#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, on the
# compile and test class paths, and their resources are compiled with the app's by aapt into
# R.java (target/generated-sources/r) and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-unpacked generated-sources/r
mkdir -p classes generated-sources/r
res=""
for aar in aar/*.aar; do
  dir=aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d classes; fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core -F resources.apk
