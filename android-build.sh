#!/usr/bin/env bash
# Build step that pom.xml runs before compiling: unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class paths, makes R with aapt and packs the resources and assets into
# target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
top=$PWD
t=$top/target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
for scope in main test; do
  for aar in "$t/aar/$scope"/*.aar; do
    dir=$t/aar-x/$(basename "$aar" .aar)
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    # Unpacked once per build folder, into a temporary folder first so a parallel build never
    # sees half of it.
    if [ ! -d "$dir" ]; then
      tmp=$(mktemp -d "$t/aar-x/.unpack.XXXXXX")
      (cd "$tmp" && jar xf "$aar")
      [ -f "$tmp/classes.jar" ] && (cd "$dest" && jar xf "$tmp/classes.jar")
      mv "$tmp" "$dir"
    fi
    if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  done
done
# aapt runs again only when a resource, an asset or the manifest is newer than its last output.
if [ ! -f "$t/resources.ap_" ] || [ ! -d "$t/generated-sources/r/quavolia" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$t/resources.ap_" | head -1)" ]; then
  aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
fi
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=quavolia.photovideovakermusic.wedding
PROPS
