#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that target/aar holds, puts their classes on the
# class path (target/classes), compiles the app's and the libraries' resources with aapt into one table,
# writes R.java for every package that imports R, and the Robolectric test config.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
capacitor="$base/node_modules/@capacitor/android/capacitor/src/main"
unpacked="$target/aar-unpacked"
gen="$target/generated-sources/r"
assets="$target/assets"
rm -rf "$unpacked" "$gen" "$assets"
mkdir -p "$unpacked" "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res" -S "$capacitor/res")
packages=(com.sylatix.mp.checkout.merchant com.lantefen.mobil.bexflowsdk com.getcapacitor.android)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know the <id name="..."/> tag.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

cp -r "$base/src/main/assets/." "$assets/"
cp -r "$capacitor/assets/." "$assets/"
# The checkout SDK's fonts, from Debian's fonts-roboto-unhinted (installed by .ci/run).
mkdir -p "$assets/fonts"
cp /usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-{Regular,Medium}.ttf "$assets/fonts/"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.drabezo.drabezo
EOF
