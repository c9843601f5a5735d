#!/bin/sh
# Joins the Android AARs that Maven copied to AARS_DIR to the build: each one's classes.jar is
# unpacked into target/classes (androidx.test monitor's into target/monitor-classes, which the tests
# add), and Debian's aapt runs over the app's resources and each AAR's res/: it writes R.java for
# the app, its own packages and each library package, the resources APK, and the
# test_config.properties through which Robolectric loads them. Args: AARS_DIR TARGET_DIR
set -e
aars=$1; target=$2
res=""; pkgs="com.mirabex.iriscp:com.mirabex.irisprotocol"
mkdir -p "$target/classes" "$target/generated-sources/r" \
  "$target/generated-test-resources/com/android/tools"
for aar in "$aars"/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [ "$(basename "$d")" = monitor ]; then
    unzip -qo "$d/classes.jar" -d "$target/monitor-classes"; continue
  fi
  unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$target/classes"
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.mirabex.irishome
PROPS
