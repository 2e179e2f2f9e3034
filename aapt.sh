#!/bin/sh
# generate-sources step: aapt over app res + every unpacked AAR (target/aars/*), then
# AAR classes.jar -> target/classes, and Robolectric's test_config.properties.
set -e
T=$PWD/target
RES="-S src/main/res" PKGS=""
for a in "$T"/aars/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -d "$d/res" ] && RES="$RES -S $d/res" && # aapt1 lacks aapt2's <id name=".."/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (mkdir -p "$T/classes" && cd "$T/classes" && jar xf "$j")
  done
done
mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk $RES --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
set +x
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.zallalia.zallalia
PROPS
