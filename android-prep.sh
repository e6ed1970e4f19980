#!/usr/bin/env bash
# Called by the pom in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,test}/.
# Unpacks the AARs' classes, makes R with Debian's aapt and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -x "$(command -v aapt)" ] && [ -f $FRAMEWORK ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
EXTRA_APP_PACKAGES="com.chinasie.vchatplus.project001:com.dorlaria.huajiao"   # other R packages the app's code imports
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

mkdir -p "$T/classes" "$T/test-classes"
res_args=(-S src/main/res)
pkgs=$EXTRA_APP_PACKAGES
for aar in "$T"/aar/main/*.aar; do
  d="${aar%.aar}"; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$aar" classes.jar res AndroidManifest.xml)
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); pkgs+=":$(pkg_of "$d/AndroidManifest.xml")"; fi
done
for aar in "$T"/aar/test/*.aar; do
  (cd "$T/test-classes" && jar xf "$aar" classes.jar && jar xf classes.jar && rm classes.jar)
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

mkdir -p "$T/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(pkg_of src/main/AndroidManifest.xml)
PROPS
