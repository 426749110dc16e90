#!/bin/bash
# Unpacks the support-library AARs (classes into target/classes, test AARs into target/test-classes)
# and runs Debian's aapt over the app's and the AARs' resources: R.java for com.evlevo and each AAR
# package, and the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/exploded $T/generated-sources/r $T/res-apk
res_args=()
packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/exploded/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  fi
  case "$name" in
    androidx.test*) dest=$T/test-classes ;;
    *) dest=$T/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && (cd $dest && jar xf "../../$dir/classes.jar")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
rm -rf $T/classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
cp src/main/AndroidManifest.xml $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/res-apk/resources.ap_
