#!/usr/bin/env bash
# Makes the Android resources with Debian's aapt: R.java for the app and for every AAR package, and the
# resource package (.ap_) that Robolectric loads through com/android/tools/test_config.properties.
# It also unpacks the AARs (copied by Maven into target/aars) and puts their classes on javac's class path.
# Run by Maven in generate-sources, from the project's root.
set -euo pipefail
root=$(pwd)
target=$root/target
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools"
rm -rf "$gen"; mkdir -p "$gen"

mkdir -p "$aars"
for aar in "$target"/aars/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done

res=(-S "$root/src/main/res")
pkgs=smartdevelop.ir.eram.showcaseviewlib
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [[ "$name" != monitor-* ]]; then
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
  fi
  [ -d "$dir"res ] && res+=(-S "${dir}res")
  pkg=$(grep -o 'package="[^"]*"' "$dir"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/app.ap_" --extra-packages "$pkgs"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=ir.pritatec.sepehrelectric
PROPS
