#!/bin/sh
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar,
# links the app's resources with theirs through Debian's aapt, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x && mkdir -p aar-x classes test-classes generated-sources/aapt aapt test-config/com/android/tools
res="" assets="" packages=""
for aar in aar/*/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=classes; case "$aar" in aar/test/*) out=test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  [ -d "$dir/assets" ] && assets="$assets -A $dir/assets"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
rm -rf aar
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res $assets \
  -J generated-sources/aapt --extra-packages "${packages#:}" -F aapt/resources.ap_
cat > test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/aapt/resources.ap_
android_custom_package=com.ralralin.indiamarathilivetv
PROPS
