#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes where javac and
# surefire see them, and runs Debian's aapt to make R for the app and for each library.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/aapt"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res=() pkgs=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T"/aar/"$scope"/*/*.aar; do
    [ -e "$aar" ] || continue
    x=$T/aar-x/$scope/$(basename "$aar" .aar)
    mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    [ "$scope" = main ] || continue
    if [ -d "$x/res" ]; then
      find "$x/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$x/res")
    fi
    if [ -s "$x/R.txt" ]; then
      pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_" --extra-packages "$extra"
top=$(pwd)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.galvatec
PROPS
