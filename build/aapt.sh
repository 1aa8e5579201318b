#!/bin/bash
# Links src/main/res (with each AAR's res) and src/main/assets against Debian's framework-res.apk:
# writes R.java for the app, every own R package and every AAR package, and target/resources.ap_.
# Args: <project root> <app target dir> <android-libs target dir> <own R packages, colon separated>
set -e
ROOT="$1"; T="$2"; LIBS="$3"; OWN="$4"
FW=/usr/share/android-framework-res/framework-res.apk
RES=(-S "$ROOT/src/main/res"); PKGS="$OWN"
for d in "$LIBS"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" \
  $( [ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets" ) -I "$FW" -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/resources.ap_"
# the app's Manifest class (its permission names) is in the sources already
find "$T/generated-sources/r" -name Manifest.java -delete
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.galdarix.uhome.sybird
P
