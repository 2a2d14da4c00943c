#!/usr/bin/env bash
# Unpacks the AARs that Maven collected (their classes onto the class path, their resources next to
# the app's), compiles all resources with Debian's aapt into R.java sources and a resource apk, and
# writes the config that points Robolectric at that apk.
set -euo pipefail
base=$1
target=$2
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
work=$target/aar
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

packages="com.daldeno.playerlibrary:io.dcloud.base"
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir/raw"
    unzip -q -o "$aar" -d "$dir/raw"
    # androidx.test:monitor and espresso-idling-resource come with Robolectric: their classes belong to the tests only.
    case "$name" in monitor-*|espresso-*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    for jar in "$dir/raw/classes.jar" "$dir"/raw/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/raw/res" ]; then
      # aapt reads these once android:lStar (unknown to framework-res.apk) is gone and <id/> is an item.
      cp -r "$dir/raw/res" "$dir/res"
      find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/raw/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$packages" -I "$fw" -J "$gen" \
  -F "$target/resources.ap_" "${assets[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.tongyong.app
PROPS
