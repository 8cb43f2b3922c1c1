#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt: the app's res/ together with the res/ of the
# AAR libraries whose code reads its own R at run time. Writes R.java for the app and for each of
# those libraries, the resource package, and Robolectric's test_config.properties.
# Usage: scripts/android-res.sh TARGET_DIR   (run from the project root; AARs in TARGET_DIR/aar)
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
libs="activity-1.9.3 appcompat-resources-1.6.1 coil-base-2.7.0 core-1.13.1 customview-poolingcontainer-1.0.0
  foundation-android-1.7.6 fragment-1.5.1 lifecycle-runtime-android-2.8.7 lifecycle-viewmodel-android-2.8.7
  material3-android-1.3.1 navigation-common-2.8.5 navigation-runtime-2.8.5 savedstate-1.2.1 startup-runtime-1.1.1
  ui-android-1.7.6 ui-graphics-android-1.7.6"
rm -rf "$target/libres" "$target/generated-sources/r"
mkdir -p "$target/libres" "$target/generated-sources/r"
dirs=() packages=()
for lib in $libs; do
  d="$target/libres/$lib"
  mkdir -p "$d"
  (cd "$d" && unzip -qo "../../aar/$lib.aar" 'res/*' AndroidManifest.xml)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  dirs+=(-S "$d/res")
done
# aapt 1 knows neither <id name=".."/> nor attributes newer than its framework (API 29).
find "$target/libres" -path '*values*' -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e '/<attr name="android:lStar"\s*\/>/d' -e 's/ android:lStar="[^"]*"//g' -e '/<item name="android:lStar">/d'
find "$target/libres" -name '*.xml' -print0 | xargs -0 sed -i -E 's/ android:lStar="[^"]*"//g'
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$target")/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.talmetix.planetevolution
PROPS
